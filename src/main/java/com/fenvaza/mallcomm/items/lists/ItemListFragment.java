/*
 * Base screen that shows items in two RecyclerViews, a header list and a main list, each driven by
 * its own ListController with its own ListFilter. Subclasses supply the adapter through
 * createListConfig, which setUpViews calls once per controller. Filters may be set before the
 * views exist; they are kept in fields and handed over when the controllers are built. When the
 * view is rebuilt, an empty list filter triggers a reload, while a non-empty one keeps the data
 * and restores the scroll position saved in onSaveInstanceState.
 */
package com.fenvaza.mallcomm.items.lists;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MenuActions;
import com.fenvaza.mallcomm.listing.filters.ItemFilter;
import com.fenvaza.mallcomm.fragment.ListFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.lists.core.ItemListState;
import com.fenvaza.mallcomm.lists.core.PageItem;
import com.fenvaza.mallcomm.databinding.ItemListBinding;
import com.fenvaza.mallcomm.items.views.EmptyStateModel;
import com.fenvaza.mallcomm.items.views.ListEmptyHandler;
import com.fenvaza.mallcomm.callbacks.Consumer;
import com.fenvaza.mallcomm.feed.events.ItemEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.fenvaza.mallcomm.util.PageListener;

public abstract class ItemListFragment extends ListFragment {
    private ListFilter listFilter = new ListFilter();
    private ListFilter headerFilter = new ListFilter();
    public final ItemListBackground viewModel;
    public final ListEmptyHandler searchBar = new ListEmptyHandler(0);
    public final EmptyStateModel emptyState = new EmptyStateModel();
    protected abstract ItemAdapter createListConfig();
    private ListController listController;
    private ListController headerController;
    /**
     * Layout manager state captured in onSaveInstanceState; it lives only in this fragment
     * instance, so it survives the view being rebuilt but not a new fragment instance.
     */
    Parcelable savedScrollState = null;
    /**
     * True only while refreshItems is running, so code reached from clearFilters or reloadItems
     * can tell a refresh from other loads through isRefreshing.
     */
    private boolean refreshing = false;

    public ItemListFragment() {
        viewModel = new ItemListBackground();
    }

    public ItemListFragment(ItemListBackground viewModel, String title) {
        super(title);
        this.viewModel = viewModel;
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    public void setListFilter(ListFilter filter) {
        // Kept even when no controller exists yet, so a filter set before setUpViews is used when
        // the main list controller is built.
        listFilter = filter;
        if (listController != null) listController.setFilter(filter);
    }

    @Override
    public boolean isSaveEnabled() {
        return true;
    }

    @Override
    public void refreshItems() {
        refreshing = true;
        clearFilters();
        reloadItems();
        refreshing = false;
    }

    protected void setUpViews(View view) {
        bindViews(view);
        // The header list is built only when the layout has it and isHeaderVisible is true.
        // Otherwise headerController stays null, and header loads, header filters and the header
        // page listener are ignored.
        RecyclerView header_recyclerView = view.findViewById(R.id.recycler_view_header);
        if (header_recyclerView != null && isHeaderVisible())
            headerController = new ListController(activity, getViewLifecycleOwner(), header_recyclerView, createListConfig(), headerFilter);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // createListConfig is called again here, so the header and main lists get separate
        // adapters.
        if (recyclerView != null) listController = new ListController(activity, getViewLifecycleOwner(), recyclerView, createListConfig(), listFilter);
        // Items are reloaded only when the list filter is empty. With filters already present the
        // current state is kept, and only the saved scroll position, if any, is restored after a
        // 300 ms delay.
        if (listFilter.size() == 0) reloadItems();
        else if(savedScrollState != null) {
            // Restore the list position once the new layout has had time to settle
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // listController is null when the layout had no recycler_view, so the check
                    // guards the delayed restore.
                    if(listController != null) listController.getLayoutManager().onRestoreInstanceState(savedScrollState);
                }
            }, 300);
        }
    }

    /**
     * A tapped stream row opens its item, in the screen that is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemEvent(ItemEvent event) {
        // Only a resumed, active fragment opens the item, so other list fragments still subscribed
        // to the bus ignore the event. The detail ItemEvent is fully qualified because the simple
        // name already refers to the imported feed event.
        if (isResumed() && isFragmentActive()) {
            com.fenvaza.mallcomm.items.detail.ItemEvent.open(getDataSource(), getTitle(), event.model.item);
        }
    }

    public void loadHeader(HeaderConfig header, Consumer<Boolean> callback) {
        // With no header controller the call is ignored and the callback is never invoked.
        if(headerController != null) headerController.load(header, callback);
    }

    /**
     * Whether the header list (above the items) is shown.
     */
    public boolean isHeaderVisible() {
        return true;
    }

    /**
     * Whether the filter rows are shown in the header list.
     */
    public boolean isFilterVisible() {
        return true;
    }

    /**
     * The empty state title; by default the screen title.
     */
    public String getEmptyTitle() {
        return getTitle();
    }

    /**
     * The empty state message.
     */
    public String getEmptyMessage() {
        return getString(R.string.empty_check_back_later);
    }

    protected boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void setPageListener(PageListener<PageItem> listener) {
        // When a header controller exists, the listener is also set on the header list's state,
        // besides being passed to the parent.
        ListState state = headerController != null ? headerController.getState() : null;
        if(state != null) state.setPageListener(listener);
        super.setPageListener(listener);
    }

    public void clearFilters() {
        // Both filters are cleared; refreshItems calls this before reloading.
        headerFilter.clear();
        listFilter.clear();
    }

    /**
     * Returns the number of rows still shown once the filter is added, so 0 means nothing matches.
     */
    public int addFilter(ItemFilter filter) {
        // The result is listFilter.size() after the add, the same size setUpViews compares with
        // zero.
        listFilter.add(filter);
        return listFilter.size();
    }

    public void setHeaderFilter(ListFilter filter) {
        headerFilter = filter;
        // The field is always updated, but the header controller receives the filter only when
        // isFilterVisible is true.
        if (headerController != null && isFilterVisible()) headerController.setFilter(filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the main list's position is saved; the header list's position is not kept.
        if(listController != null) savedScrollState = listController.getLayoutManager().onSaveInstanceState();
    }

    @Override
    public void handleAction(MenuActions.ToolbarAction action) {
        switch (action) {
            case Search:
                // Search opens the search bar; canHandleAction reports Search as handled only
                // while the bar is shown.
                searchBar.show();
                break;
            default:
                super.handleAction(action);
                break;
        }
    }

    @Override
    public boolean canHandleAction(MenuActions.ToolbarAction action) {
        switch (action) {
            case Search:
                return searchBar.isShown();
            default:
                return super.canHandleAction(action);
        }
    }

    @Override
    public ItemListState getListState() {
        // Null until setUpViews has built the main list controller, and also when the layout has
        // no recycler_view.
        return listController != null ? listController.getState() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu is called with true before arguments are handled on every creation.
        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are read in onCreate, before onCreateView runs setUpViews.
            loadArguments(arguments);
        }
    }

    protected void inflateFooter(View view, int resId, ViewStub.OnInflateListener listener) {
        if (view != null) {
            // Does nothing when the view or the floating_footer stub is absent. A ViewStub can be
            // inflated only once.
            ViewStub stub = view.findViewById(R.id.floating_footer);
            if (stub != null) {
                stub.setLayoutResource(resId);
                stub.setOnInflateListener((stub1, inflated) -> {
                    // The listener is optional: null skips the callback, but the stub is still
                    // inflated.
                    if (listener != null) listener.onInflate(stub1, inflated);
                });
                stub.inflate();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ItemListBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_list_fragment, container, false);
        View view = binding.getRoot();
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // The view model backs the footer, searchBar the search row and emptyState the header
        // state in this layout.
        binding.setFooterViewModel(viewModel);
        binding.setSearchModel(searchBar);
        binding.setHeaderState(emptyState);
        setUpViews(view);
        return view;
    }
}
