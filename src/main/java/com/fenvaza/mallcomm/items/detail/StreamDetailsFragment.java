/*
 * Shows one stream item. newInstance keeps the item in a field and writes its id and category id
 * into the arguments. loadArguments restores the id and builds a bare Category when none came
 * through. reloadItems draws the kept item, or fetches it by id through ActionDispatcher. showItem
 * picks a details model with createDetails, then lays out the model's row followed by its top,
 * link and bottom rows through a ListBuilder over the same ItemViewFactory returned as list
 * config.
 */
package com.fenvaza.mallcomm.items.detail;

import android.os.Bundle;

import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.api.managers.ActionDispatcher;
import com.fenvaza.mallcomm.api.managers.CacheMode;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.auth.DocumentDownloadTask;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.feed.adapter.ItemsViewModel;
import com.fenvaza.mallcomm.feed.adapter.ListBuilder;
import com.fenvaza.mallcomm.feed.adapter.StreamDetailsDocumentItem;
import com.fenvaza.mallcomm.feed.adapter.StreamDetailsEventItem;
import com.fenvaza.mallcomm.feed.adapter.StreamDetailsImageItem;
import com.fenvaza.mallcomm.feed.adapter.StreamDetailsItem;
import com.fenvaza.mallcomm.feed.adapter.StreamDetailsJobItem;
import com.fenvaza.mallcomm.feed.adapter.StreamDetailsNewsItem;
import com.fenvaza.mallcomm.feed.adapter.StreamDetailsOfferItem;
import com.fenvaza.mallcomm.feed.adapter.StreamDetailsWebviewItem;
import com.fenvaza.mallcomm.items.lists.ItemDetailsFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The details screen of one stream item: the details row for its stream type, then its action
 * buttons, reply buttons and the buttons placed below. After a recreation the item is fetched
 * again by its id.
 */
public class StreamDetailsFragment extends ItemDetailsFragment {
    private final ItemViewFactory adapter = new ItemViewFactory();
    /**
     * Set by newInstance or a successful fetch; it is null after recreation until the fetch
     * returns.
     */
    private StreamItem item;
    private int streamId;

    public static StreamDetailsFragment newInstance(String title, StreamItem item) {
        StreamDetailsFragment fragment = new StreamDetailsFragment();
        fragment.item = item;
        fragment.streamId = item.getId();
        Bundle args = createArguments(ContentManager.getInstance().getCategory(item.getCategoryId()), title);
        args.putInt("stream_id", item.getId());
        args.putInt("stream_category_id", item.getCategoryId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadArguments(Bundle arguments) {
        super.loadArguments(arguments);
        // A missing key reads as 0.
        streamId = arguments.getInt("stream_id");
        if (getCategory() == null) {
            // The item's category is not loaded; a bare one with its id still drives the rows.
            Category category = new Category();
            // Only the id is set; the other fields keep their Category defaults.
            category.id = arguments.getInt("stream_category_id");
            setListItem(category);
        }
    }

    @Override
    public String getCacheKey() {
        // For example, stream id 7 gives "ITEM_DETAILS/7".
        return "ITEM_DETAILS/" + streamId;
    }

    @Override
    protected ItemAdapter createListConfig() {
        return adapter;
    }

    @Override
    public void reloadItems() {
        // An item already in memory is drawn without a request.
        if (item != null) {
            showItem(item);
            return;
        }
        showLoading();
        CentreConfig centre = ProfileHelper.getInstance().getProfileSummary();
        // Fetches the item by stream id within this fragment's category for the profile's centre,
        // using CacheMode.DEFAULT.
        ActionDispatcher.getInstance().dispatch(centre, getCategory(), streamId, CacheMode.DEFAULT).enqueue(response -> {
            // Hidden before the result is checked, so the loader never outlives the response.
            hideLoading();
            if (response.isSuccess() && response.getValue() != null) {
                // Kept so the next reloadItems draws it at once.
                item = response.getValue();
                showItem(item);
            } else if (response.isNetworkIssue()) {
                showNetworkError();
            }
        });
    }

    private void showItem(StreamItem item) {
        // The profile's centre id is given to the details model as instanceId.
        int instanceId = ProfileHelper.getInstance().getProfileSummary().id;
        ItemsViewModel details = createDetails(instanceId, getCategory(), item);
        ListBuilder builder = new ListBuilder(this, adapter);
        builder.begin();
        builder.add(details);
        // Rows are added in this fixed order: the details row, the top rows for the stream type,
        // the link rows, then the bottom rows for the stream type.
        for (Identifiable row : details.getTopItems(item.streamType)) {
            builder.add(row);
        }
        for (Identifiable row : details.getLinkItems()) {
            builder.add(row);
        }
        for (Identifiable row : details.getBottomItems(item.streamType)) {
            builder.add(row);
        }
        builder.end();
        // Posted only after the rows are built.
        postItemEvent(item);
    }

    /**
     * Offers, events, jobs and news get their own details; other items show as a document when
     * their file is a PDF, as a web page for event-list plugins and tickets, as an image when
     * they have no text, and as plain details otherwise.
     */
    static ItemsViewModel createDetails(int instanceId, Category category, StreamItem item) {
        // Offer, Event, Job and News return at once. Every other stream type runs the checks below
        // in order, and the first match wins.
        switch (item.streamType) {
            case Offer:
                return new StreamDetailsOfferItem(instanceId, category, item);
            case Event:
                return new StreamDetailsEventItem(instanceId, category, item);
            case Job:
                return new StreamDetailsJobItem(instanceId, category, item);
            case News:
                return new StreamDetailsNewsItem(instanceId, category, item);
            default:
                // A PDF file wins over every later check, even for a ticket or an event-list
                // category.
                if (DocumentDownloadTask.isPdfUrl(item.getFile())) {
                    return new StreamDetailsDocumentItem(instanceId, category, item);
                }
                // category is dereferenced here, so it must not be null; this fragment passes
                // getCategory(), which loadArguments fills with a bare Category when none came in.
                // For example, any item with ticket id 5 takes this branch.
                if (category.getSegueType() == SegueType.segue_plugin_event_list || item.getTicketId() > 0) {
                    return new StreamDetailsWebviewItem(instanceId, category, item);
                }
                // Image view only when the content is empty and the image is not; for example,
                // content "" with an image set matches, and any non-empty content falls through.
                if (item.getContent().length() == 0 && item.getImage().length() > 0) {
                    return new StreamDetailsImageItem(instanceId, category, item);
                }
                // Everything else, including items with neither text nor image.
                return new StreamDetailsItem(instanceId, category, item);
        }
    }
}
