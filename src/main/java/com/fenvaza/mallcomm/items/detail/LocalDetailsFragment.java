/*
 * Shows one local's details. newInstance keeps the CentreInfo in a field and its id in the
 * arguments, and loadArguments restores that id. reloadItems draws the kept local, or, when the
 * field is empty after recreation, fetches the local by id through LocalManager. showLocal lays
 * out the StoreDetailsItem and then its action rows through a ListBuilder over the shared
 * ItemViewFactory, which is also the list config.
 */
package com.fenvaza.mallcomm.items.detail;

import android.os.Bundle;

import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.api.managers.LocalManager;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.feed.adapter.ListBuilder;
import com.fenvaza.mallcomm.feed.adapter.StoreDetailsItem;
import com.fenvaza.mallcomm.items.lists.ItemDetailsFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.CentreInfo;

/**
 * The details screen of a local (a store): opening times, address and description, then its
 * action buttons. After a recreation the local is fetched again by its id.
 */
public class LocalDetailsFragment extends ItemDetailsFragment {
    private final ItemViewFactory adapter = new ItemViewFactory();
    /**
     * Set only by newInstance or by a successful fetch, and not kept across recreation, unlike
     * localId.
     */
    private CentreInfo local;
    private int localId;

    public static LocalDetailsFragment newInstance(String title, Category category, CentreInfo local) {
        LocalDetailsFragment fragment = new LocalDetailsFragment();
        fragment.local = local;
        fragment.localId = local.getId();
        Bundle args = createArguments(category, title);
        // Stored under "local_id" so loadArguments can restore the id when the fragment is
        // recreated without the object.
        args.putInt("local_id", local.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadArguments(Bundle arguments) {
        super.loadArguments(arguments);
        // Bundle.getInt gives 0 for a missing key, and that 0 would then be the id fetched and
        // used in the cache key.
        localId = arguments.getInt("local_id");
    }

    @Override
    public String getCacheKey() {
        // There is one key per local; for example, id 42 gives "LOCAL_DETAILS/42".
        return "LOCAL_DETAILS/" + localId;
    }

    @Override
    protected ItemAdapter createListConfig() {
        return adapter;
    }

    @Override
    public void reloadItems() {
        // A local already in memory is drawn at once, without a request.
        if (local != null) {
            showLocal(local);
            return;
        }
        showLoading();
        CentreConfig centre = ProfileHelper.getInstance().getProfileSummary();
        LocalManager.getInstance().fetchLocal(centre, localId).enqueue(response -> {
            // Hidden before the result is checked, so every outcome ends with the loader gone.
            hideLoading();
            if (response.isSuccess() && response.getValue() != null) {
                // Kept so later reloads draw it without fetching again.
                local = response.getValue();
                showLocal(local);
            } else if (response.isNetworkIssue()) {
                showNetworkError();
            }
        });
    }

    private void showLocal(CentreInfo local) {
        int instanceId = ProfileHelper.getInstance().getProfileSummary().id;
        StoreDetailsItem details = new StoreDetailsItem(instanceId, getCategory(), local);
        ListBuilder builder = new ListBuilder(this, adapter);
        // begin and end bracket one rebuild. The details row goes first, then each action row in
        // the order buildActionItems returns them.
        builder.begin();
        builder.add(details);
        for (Identifiable row : details.buildActionItems()) {
            builder.add(row);
        }
        builder.end();
        // Posted only after the rows are built, with the local being shown.
        postItemEvent(local);
    }
}
