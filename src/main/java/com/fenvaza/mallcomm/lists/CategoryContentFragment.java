/*
 * Shows one category's content. reloadItems asks ActionDispatcher for the category's stream using
 * the signed-in centre, then feeds each live item to a fresh FilterController. It then updates the
 * empty state and applies the filters. A single ItemViewFactory serves both as the list config
 * given to the base fragment and as the adapter given to every controller.
 */
package com.fenvaza.mallcomm.lists;

import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.api.managers.ActionDispatcher;
import com.fenvaza.mallcomm.feed.adapter.FilterController;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The content list of a category (its stream items, newest first as the server sends them), with
 * the category's tag filters and search; only live items are shown.
 */
public class CategoryContentFragment extends ItemListFragment {
    /**
     * Created with the fragment and never replaced, so createListConfig and every reload share one
     * instance.
     */
    private final ItemViewFactory adapter = new ItemViewFactory();

    public static CategoryContentFragment newInstance(Category category, String title) {
        CategoryContentFragment fragment = new CategoryContentFragment();
        fragment.setArguments(BaseFragment.createArguments(category, title));
        return fragment;
    }

    @Override
    public void reloadItems() {
        final Category category = getCategory();
        // Without a category there is nothing to request, and the loading indicator is never
        // shown.
        if (category == null) {
            return;
        }
        showLoading();
        final CentreConfig centre = ProfileHelper.getInstance().getProfileSummary();
        ActionDispatcher.getInstance().dispatch(centre, category).enqueue(response -> {
            if (response.isSuccess() && response.getValue() != null) {
                // Each successful reply gets a new controller, and refresh runs on it before any
                // item is added.
                FilterController collector = new FilterController(this, adapter);
                collector.refresh();
                int count = 0;
                for (StreamItem item : response.getValue().getItems()) {
                    // Items that are not live are skipped and do not count toward the total.
                    if (item.isLive()) {
                        collector.addStreamItem(centre.id, category, item);
                        count++;
                    }
                }
                // Passes count == 0 even when the reply had items, if none of them were live.
                emptyState.update(count == 0, category, null, null, getRetryAction());
                collector.applyFilters();
            } else if (response.isNetworkIssue()) {
                showNetworkError();
            }
            // Runs for every reply, whether it succeeded or not.
            hideLoading();
        });
    }

    @Override
    public String getCacheKey() {
        Category category = getCategory();
        // A missing category keys as CATEGORY_LIST/0; category 12 keys as CATEGORY_LIST/12.
        return "CATEGORY_LIST/" + (category != null ? category.getId() : 0);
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
