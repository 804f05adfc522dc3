/*
 * Lists the current centre's locals as cards. reloadItems fetches the locals through LocalManager
 * for the profile's centre. It feeds each local into a FilterController bound to this fragment's
 * ItemViewFactory, then updates the empty state and applies the filters. The same factory is
 * returned as the list config, so the rows the controller fills are the rows the list draws.
 */
package com.fenvaza.mallcomm.fragment.lists;

import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.api.managers.LocalManager;
import com.fenvaza.mallcomm.feed.adapter.FilterController;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.feed.adapter.LocalEventItem;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.CentreInfo;

/**
 * The centre's locals (stores) as a searchable list of cards; a card opens the store's details.
 */
public class StoreListFragment extends ItemListFragment {
    /**
     * Created once for the fragment's life. createListConfig hands it to the list, and each
     * successful reload's FilterController fills it.
     */
    private final ItemViewFactory adapter = new ItemViewFactory();

    public static StoreListFragment newInstance(Category category, String title) {
        StoreListFragment fragment = new StoreListFragment();
        fragment.setArguments(BaseFragment.createArguments(category, title));
        return fragment;
    }

    @Override
    public void reloadItems() {
        showLoading();
        final CentreConfig centre = ProfileHelper.getInstance().getProfileSummary();
        LocalManager.getInstance().prefetch(centre).enqueue(response -> {
            if (response.isSuccess() && response.getValue() != null) {
                // A new controller is built for each successful response. refresh runs before any
                // local is added and applyFilters runs after all of them, so the filters run once
                // over the full set.
                FilterController collector = new FilterController(this, adapter);
                collector.refresh();
                int count = 0;
                for (CentreInfo local : response.getValue().getLocals()) {
                    collector.setSelected(new LocalEventItem(centre.id, getCategory(), local));
                    count++;
                }
                // The empty state gets true only when the response held no locals; for example, 0
                // locals shows it with the retry action, and 3 locals hides it.
                emptyState.update(count == 0, getCategory(), null, null, getRetryAction());
                collector.applyFilters();
            } else if (response.isNetworkIssue()) {
                showNetworkError();
            }
            // Runs after every response, whether it succeeded, failed or had a network issue, so
            // the loader is always hidden once the request answers.
            hideLoading();
        });
    }

    @Override
    public String getCacheKey() {
        Category category = getCategory();
        // Keyed by category id: category 12 gives "STORE_LIST/12", and no category gives
        // "STORE_LIST/0".
        return "STORE_LIST/" + (category != null ? category.getId() : 0);
    }

    @Override
    protected ItemAdapter createListConfig() {
        return adapter;
    }

    @Override
    public boolean isLongRefreshable() {
        return true;
    }
}
