/*
 * Builds one list screen's rows into a single ListFilter section created with the controller.
 * addItem converts any Identifiable through the adapter. addStreamItem first picks a row model
 * with createRow. show() passes the accumulated filter to the owning fragment.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.items.lists.ItemSection;
import com.fenvaza.mallcomm.items.lists.ListFilter;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * Collects the rows of a list screen: items go through the adapter into one section, and stream
 * items first become the row type their category and stream type call for. show() hands the rows
 * to the screen.
 */
public class ItemListController {
    private final ItemListFragment owner;
    private final ItemAdapter adapter;
    /**
     * Created once per controller, so rows from every add call accumulate, and each show() hands
     * over the same filter with everything added so far.
     */
    private final ListFilter content = new ListFilter();
    private final ItemSection section = content.createSection();

    public ItemListController(ItemListFragment owner, ItemAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ItemListController addItem(Identifiable item) {
        section.add(adapter.toItemInfo(item));
        return this;
    }

    public ItemListController addStreamItem(int instanceId, Category category, StreamItem item) {
        return addItem(createRow(instanceId, category, item));
    }

    public void show() {
        owner.setListFilter(content);
    }

    /**
     * Home lists use the home row; otherwise the stream type decides (offers, events, jobs, news,
     * and the standard row for the rest).
     */
    public static ItemViewModel createRow(int instanceId, Category category, StreamItem item) {
        // A home-list category wins over the stream type: an Event item in a home list still gets
        // StreamRowHomeItem. A null category falls through to the stream type.
        if (category != null && category.getSegueType() == SegueType.segue_home_list) {
            return new StreamRowHomeItem(instanceId, category, item);
        }
        switch (item.streamType) {
            case Offer:
                return new StreamRowOfferItem(instanceId, category, item);
            case Event:
                return new StreamRowEventItem(instanceId, category, item);
            case Job:
                return new StreamRowJobItem(instanceId, category, item);
            case News:
                return new StreamRowNewsItem(instanceId, category, item);
            default:
                return new StreamRowStandardItem(instanceId, category, item);
        }
    }
}
