/*
 * Holds the state every tab screen shares and the hooks subclasses override. Arguments come in
 * through createArguments and loadArguments, and they set the category and title that getTitle,
 * getCacheKey and getAnalyticsName derive from. The fragment registers on the default EventBus in
 * onCreate and unregisters in onDestroy, so onContentEvent only arrives between the two. Refresh
 * runs from the swipe layout, wired by setupRefresh through bindViews or attachRecyclerView, or
 * from the toolbar's Refresh action, into onLongRefresh, refreshItems and reloadItems. pageShown,
 * changed by onPageShown and onPageHidden, gates isFragmentActive.
 */
package com.fenvaza.mallcomm.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Badging.BadgeManager;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.MenuActions;
import com.fenvaza.mallcomm.items.views.listeners.ItemClickListener;
import com.fenvaza.mallcomm.lists.core.ItemListState;
import com.fenvaza.mallcomm.lists.core.PageItem;
import com.fenvaza.mallcomm.lists.screens.ItemPagerFragment;
import com.fenvaza.mallcomm.listing.events.ContentEvent;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.config.MenuTitle;
import com.fenvaza.mallcomm.util.DataObserver;
import com.fenvaza.mallcomm.util.PageListener;
import com.fenvaza.mallcomm.views.LongSwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base of every screen shown in a tab: its title and analytics key, the category and title
 * arguments it was created with, pull-to-refresh (short pull and long refresh), toolbar actions,
 * badges, loading and error states, and the hooks list screens and pagers build on.
 */
public class BaseFragment extends Fragment {
    /**
     * Set in onAttach only when the host is a BaseActivity and cleared in onDetach, so it is null
     * outside attachment; getBaseActivity falls back to getActivity.
     */
    protected BaseActivity activity;
    /**
     * Null until setupRefresh finds a swipeRefreshLayout, and it stays null on screens without
     * one; every refresh helper checks it before use.
     */
    protected LongSwipeRefreshLayout refreshLayout;
    protected boolean searchEnabled = true;
    // Item taps on list rows go to onItemClick, so subclasses only override that.
    protected final ItemClickListener itemHandler = item -> onItemClick(item);

    /**
     * Explicit title from the constructor or the title argument; when it is null, getTitle falls
     * back to the category's title.
     */
    private String title;
    private Category category;
    /**
     * Null until setDataSource is called; getDataSource then hands out a new empty ClickEvent
     * rather than null.
     */
    private ClickEvent dataSource;
    private String targetData;
    /**
     * Null until setParentPager is called, so a screen outside a pager has no parent pager.
     */
    private ItemPagerFragment parentPager;
    /**
     * Starts true so a screen outside a pager counts as shown; only onPageHidden clears it.
     */
    private boolean pageShown = true;

    /**
     * The no-argument form is the one the system uses to recreate a fragment; the title then has
     * to come from loadArguments or the category.
     */
    public BaseFragment() {
    }

    /**
     * A later loadArguments whose bundle has a title key replaces this title, even with null.
     */
    public BaseFragment(String title) {
        this.title = title;
    }

    ///--------------------------------------------------------------------------------------------
    /// Arguments
    ///--------------------------------------------------------------------------------------------

    /**
     * The arguments loadArguments reads back: the category (may be null) and the title.
     */
    public static Bundle createArguments(Category category, String title) {
        Bundle args = new Bundle();
        // A null category is simply left out, so loadArguments keeps whatever category the
        // fragment already has.
        if (category != null) {
            args.putSerializable("category", category);
            // The id is also stored as a plain int, which loadArguments itself does not read.
            args.putInt("category_id", category.id);
        }
        // Always written, even when null, so the key is present and loadArguments overwrites any
        // constructor title with null in that case.
        args.putString("title", title);
        return args;
    }

    /**
     * Restores what createArguments stored; subclasses read their own extras after calling super.
     */
    public void loadArguments(Bundle arguments) {
        Object stored = arguments.getSerializable("category");
        // instanceof also rejects a missing key, which reads as null, so the current category
        // stays.
        if (stored instanceof Category) {
            category = (Category) stored;
        }
        // Tests the key rather than the value, so a stored null title clears the current one and
        // getTitle falls back to the category title.
        if (arguments.containsKey("title")) {
            title = arguments.getString("title");
        }
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Sets the category the screen shows; a screen without a title of its own shows the category's.
     */
    public void setListItem(Category category) {
        // Only the field changes; the toolbar title is not redrawn until updateTopBar runs.
        this.category = category;
    }

    public void setTargetData(String targetData) {
        this.targetData = targetData;
    }

    public String getTargetData() {
        return targetData;
    }

    public void setDataSource(ClickEvent dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The click that opened this screen; new screens opened from here go through it.
     */
    public ClickEvent getDataSource() {
        // When unset, each call builds a fresh ClickEvent, so callers never get null but also
        // never share that instance.
        return dataSource != null ? dataSource : new ClickEvent();
    }

    ///--------------------------------------------------------------------------------------------
    /// Identity
    ///--------------------------------------------------------------------------------------------

    public String getTitle() {
        // The explicit title wins. For example, with a null title and a category titled Shops the
        // result is Shops; with both null it is null, which updateTopBar skips and
        // getAnalyticsName leaves out.
        if (title != null) {
            return title;
        }
        return category != null ? category.title : null;
    }

    /**
     * A key naming this screen's content, e.g. for cached list state.
     */
    public String getCacheKey() {
        // Class simple name, plus /id when a category is set: StoreListFragment with category 12
        // gives StoreListFragment/12, and without a category just StoreListFragment. The title
        // plays no part, so two screens that differ only in title share a key.
        return getClass().getSimpleName() + (category != null ? "/" + category.id : "");
    }

    /**
     * The name the screen is tracked and stacked by, e.g. "MyEventsFragment/My events".
     */
    public String getAnalyticsName() {
        String screenTitle = getTitle();
        // Unlike getCacheKey this uses the title, so it changes when the title does; with no title
        // it is only the class name.
        return getClass().getSimpleName() + (screenTitle != null ? "/" + screenTitle : "");
    }

    /**
     * The menu title that decides the toolbar (title or logo), if the screen has one.
     */
    public MenuTitle getPresenter() {
        // Null by default, meaning the screen has no menu title of its own.
        return null;
    }

    public BaseActivity getBaseActivity() {
        // The field is only set while attached; before onAttach or after onDetach this asks
        // getActivity, and gives null when that is missing or not a BaseActivity.
        if (activity != null) {
            return activity;
        }
        Activity host = getActivity();
        return host instanceof BaseActivity ? (BaseActivity) host : null;
    }

    public BaseActivity getHostActivity() {
        return getBaseActivity();
    }

    public Context getHostContext() {
        return getContext();
    }

    /**
     * True while the fragment is added and its page (inside a pager) is the one showing.
     */
    public boolean isFragmentActive() {
        // Being added is not enough: a page that onPageHidden has marked hidden counts as inactive
        // until onPageShown runs.
        return isAdded() && !isDetached() && pageShown;
    }

    ///--------------------------------------------------------------------------------------------
    /// Screen options
    ///--------------------------------------------------------------------------------------------

    public boolean isRootScreen() {
        return false;
    }

    /**
     * True when the screen handles back itself (e.g. a tab popping its own stack).
     */
    public boolean hasCustomAction() {
        return false;
    }

    public boolean isAnimationEnabled() {
        return true;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public boolean isToolbarEnabled() {
        return true;
    }

    public boolean isTopBarVisible() {
        return true;
    }

    public boolean isTopBarTransparent() {
        return false;
    }

    /**
     * Whether the list state is kept when the view is destroyed.
     */
    public boolean isSaveEnabled() {
        return false;
    }

    /**
     * Whether the screen may be reused when its tab is shown again.
     */
    public boolean isRetainable() {
        return true;
    }

    /**
     * The window soft input mode applied while the screen is resumed.
     */
    public int getSoftInputMode() {
        // Adjust-pan by default, so the window pans to keep a focused field visible instead of
        // resizing the layout.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    public void onTabSelected() {
        // Only the title is refreshed on tab selection; the back button and actions are redrawn
        // separately through updateToolbarNavigation.
        updateTopBar();
    }

    /**
     * Shows the screen title in the main toolbar.
     */
    public void updateTopBar() {
        MainActivity main = MainActivity.getInstance();
        String screenTitle = getTitle();
        // Does nothing when there is no MainActivity instance or no title, so the previous title
        // stays on screen.
        if (main != null && screenTitle != null) {
            main.setActionBarTitle(screenTitle);
        }
    }

    /**
     * Asks the main activity to redraw the toolbar (back button and actions) for the new state.
     */
    public void updateToolbarNavigation() {
        // Goes over the default EventBus, so the screen needs no reference to the main activity to
        // ask for the redraw.
        EventBus.getDefault().post(MenuActions.ToolbarAction.Refresh);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity leaves the field null.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first because EventBus throws when the same object is registered twice;
        // registration succeeds only because onContentEvent carries @Subscribe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super, so no ContentEvent reaches a fragment that is being
        // destroyed; this pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwards to the one-argument hook after super, so subclasses can override either form;
        // the view itself is not passed on.
        onViewCreated(savedInstanceState);
    }

    /**
     * Runs once the view exists, for screens that only need the saved state.
     */
    public void onViewCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no activity reference after detaching; getBaseActivity
        // then falls back to getActivity.
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity host = getActivity();
        if (host != null) {
            // Applied on every resume because the window belongs to the activity and is shared by
            // all its screens, so the screen shown before may have left a different mode.
            host.getWindow().setSoftInputMode(getSoftInputMode());
        }
    }

    ///--------------------------------------------------------------------------------------------
    /// Refresh
    ///--------------------------------------------------------------------------------------------

    /**
     * Wires the view's swipeRefreshLayout, if any: a short pull refreshes only screens with
     * isEmptyContent, a long pull only screens with isLongRefreshable; anything else just stops
     * the spinner.
     */
    public void setupRefresh(View view) {
        // findViewById gives null when the layout has no such view, and the screen then simply has
        // no pull-to-refresh.
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new LongSwipeRefreshLayout.LongRefreshListener() {
                @Override
                public void onLongRefresh() {
                    // Asked at gesture time, not when the listener is wired, so a subclass may
                    // change its answer later.
                    if (isLongRefreshable()) {
                        BaseFragment.this.onLongRefresh();
                    } else {
                        // Without this the spinner would keep turning after a pull that loads
                        // nothing.
                        stopRefreshing();
                    }
                }

                @Override
                public void onShortRefresh() {
                    // A short pull reloads only an empty screen; on a screen with content it is
                    // ignored, and only the long pull reloads.
                    if (isEmptyContent()) {
                        onShortPull();
                    } else {
                        stopRefreshing();
                    }
                }
            });
        }
    }

    public boolean isLongRefreshable() {
        // False by default, which also keeps Refresh out of canHandleAction and makes handleAction
        // ignore it.
        return false;
    }

    public boolean isEmptyContent() {
        // False by default, so a short pull only stops the spinner.
        return false;
    }

    public void onShortPull() {
        // The default does no loading; screens that report isEmptyContent override it to load.
        stopRefreshing();
    }

    /**
     * Reloads everything; by default that is refreshItems.
     */
    public void onLongRefresh() {
        // The spinner stops as soon as refreshItems returns, so if reloadItems works
        // asynchronously the spinner is gone before the items arrive.
        refreshItems();
        stopRefreshing();
    }

    /**
     * A user-asked refresh; list screens also reset their filters first.
     */
    public void refreshItems() {
        reloadItems();
    }

    /**
     * Loads the screen's items again; list screens implement it.
     */
    public void reloadItems() {
    }

    public void startRefreshing() {
        // This and the two helpers below do nothing when setupRefresh found no layout.
        if (refreshLayout != null) {
            refreshLayout.startRefreshing();
        }
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.stopRefreshing();
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        if (refreshLayout != null) {
            // A disabled layout does not start the pull gesture at all.
            refreshLayout.setEnabled(enabled);
        }
    }

    ///--------------------------------------------------------------------------------------------
    /// Loading and errors
    ///--------------------------------------------------------------------------------------------

    public void showLoading() {
        // Loading and the refresh spinner are the same indicator, so a screen without a refresh
        // layout shows no loading state.
        startRefreshing();
    }

    public void hideLoading() {
        stopRefreshing();
    }

    /**
     * Shows the no-connection alert, with a button that loads the items again.
     */
    public void showNetworkError() {
        // Stops the spinner first so it does not keep turning behind the dialog.
        hideLoading();
        Context context = getContext();
        // There is no context once detached, and then no dialog is shown.
        if (context != null) {
            // OK only dismisses, since it has no listener; the positive button, labelled by
            // getRetryAction, calls refreshItems.
            new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setMessage(R.string.no_internet_connection_msg)
                    .setNegativeButton(R.string.ok, null)
                    .setPositiveButton(getRetryAction(), (dialog, which) -> refreshItems())
                    .show();
        }
    }

    /**
     * The label of the action that loads the content again, for error and empty states.
     */
    public String getRetryAction() {
        return MallcommApplication.getStringResource(R.string.retry);
    }

    ///--------------------------------------------------------------------------------------------
    /// Toolbar actions
    ///--------------------------------------------------------------------------------------------

    public boolean canHandleAction(MenuActions.ToolbarAction action) {
        // Accepts only Refresh, and only when isLongRefreshable is true; every other action is
        // declined.
        return action == MenuActions.ToolbarAction.Refresh && isLongRefreshable();
    }

    public void handleAction(MenuActions.ToolbarAction action) {
        // Same test as canHandleAction, so an action declined there is ignored here too.
        if (action == MenuActions.ToolbarAction.Refresh && isLongRefreshable()) {
            // Started by hand because the toolbar path has no swipe gesture to show the spinner;
            // onLongRefresh stops it again.
            startRefreshing();
            onLongRefresh();
        }
    }

    ///--------------------------------------------------------------------------------------------
    /// Badges
    ///--------------------------------------------------------------------------------------------

    /**
     * Brings the badge counts up to date for this screen.
     */
    public void initBadging() {
        refreshBadge();
    }

    public void refreshBadge() {
        // Passes getActivity rather than the activity field, so the call reads the host as it is
        // right now, which may be null once detached.
        BadgeManager.updateBadge(getActivity(), this);
    }

    /**
     * Called when badge counts change; screens showing badges redraw them.
     */
    public void onBadgeUpdate() {
    }

    public boolean shouldShowBadge() {
        return true;
    }

    ///--------------------------------------------------------------------------------------------
    /// Lists and pages
    ///--------------------------------------------------------------------------------------------

    /**
     * Finds the views a list screen needs; the refresh layout by default.
     */
    protected void bindViews(View view) {
        // Subclasses that override this to find more views should still call super, or the refresh
        // layout stays unwired.
        setupRefresh(view);
    }

    /**
     * Connects a list to the screen: a pull on it refreshes, and the refresh gesture only starts
     * while the list is scrolled to the top.
     */
    protected void attachRecyclerView(View rootView, RecyclerView recyclerView) {
        // bindViews runs first so refreshLayout exists before the scroll listener starts toggling
        // it.
        bindViews(rootView);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // canScrollVertically(-1) is false only at the top, so swiping is on there and
                    // off once scrolled down; it updates only on scroll events, so until the first
                    // scroll the layout keeps its initial state.
                    setSwipeEnabled(!view.canScrollVertically(-1));
                }
            });
        }
    }

    /**
     * Loads the screen's content; list screens load their items here.
     */
    protected void loadData() {
        // Same as reloadItems by default; unlike refreshItems it is not a refresh the user asked
        // for.
        reloadItems();
    }

    /**
     * Called when content changed somewhere (e.g. a favourite was set); screens showing that
     * content override it to reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentEvent(ContentEvent event) {
    }

    /**
     * Back was pressed on this screen; true when the screen consumed it.
     */
    public boolean onBackPressed() {
        // False by default, which leaves the back press to the host.
        return false;
    }

    protected void onItemClick(Object item) {
    }

    public ItemListState getListState() {
        return null;
    }

    public void setPageListener(PageListener<PageItem> listener) {
        // This and observeItems do nothing while getListState is null, which is the default, so
        // only screens with list state get the listener or observer.
        ItemListState state = getListState();
        if (state != null) {
            state.setPageListener(listener);
        }
    }

    public void observeItems(DataObserver<PageItem> observer) {
        ItemListState state = getListState();
        if (state != null) {
            state.observe(observer);
        }
    }

    public void setParentPager(ItemPagerFragment parentPager) {
        this.parentPager = parentPager;
    }

    public ItemPagerFragment getParentPager() {
        return parentPager;
    }

    public void onPageShown() {
        // The flag is set before the redraw is posted, so isFragmentActive already returns true by
        // then.
        pageShown = true;
        updateToolbarNavigation();
    }

    public void onPageHidden() {
        // Only the flag changes; hiding a page posts no toolbar redraw.
        pageShown = false;
    }
}
