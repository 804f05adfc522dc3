/*
 * Shows a category's child categories as buttons paged nine to a page in a ViewPager, with an info
 * text when there are none and an optional centre logo. getCategory resolves the category lazily
 * and caches it in a field: first from ContentManager by the id in the arguments, then from the
 * arguments themselves. initContent drives loading. If the category can't be resolved, it asks
 * ContentManager to load categories and retries in the callback; otherwise it sets up badging and
 * calls setupPager. setupPager reuses the adapter across refreshes so the current page survives,
 * while clearButtons drops both adapter and category so a long refresh rebuilds everything.
 */
package com.fenvaza.mallcomm.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Badging.BadgeCache;
import com.fenvaza.mallcomm.CategoryPagerAdapter;
import com.fenvaza.mallcomm.Helpers.AlertHelper;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Analytics;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * A fragment containing a view pager that holds category buttons.
 */

public class CategoryFragment extends BaseFragment {

    /**
     * Cached result of getCategory; null means the next getCategory call resolves it again from
     * the arguments.
     */
    private Category category;
    /**
     * Kept between setupPager calls so the pager stays on the same page; null makes the next
     * setupPager build a new adapter and start at page 0.
     */
    private CategoryPagerAdapter adapter;
    /**
     * Set only once the view has actually been reported, so onAttach retries while the category is
     * still unresolved.
     */
    private boolean trackedFlag = false;
    /**
     * Filled by getCategory from the "category_id" argument and handed to the adapter; stays 0
     * until then.
     */
    private int categoryId;
    /**
     * Lets the category alert show once per instance, on the first onActivityCreated where the
     * category is known.
     */
    private boolean needsTabsUpdate = true;

    public CategoryFragment() {
    }

    /**
     * Clear loaded buttons.
     */
    private void clearButtons() {
        Logger.log("SubdashboardFragment", "clearButtons");
        // Nulling both makes the next initContent re-resolve the category and the next setupPager
        // create a fresh adapter.
        category = null;
        adapter = null;

        if (getView() != null) {
            ViewPager pager = (ViewPager) getView().findViewById(R.id.viewPager);
            // Detaching the adapter stops the pager from showing the old buttons while content
            // reloads.
            if (pager != null)
                pager.setAdapter(null);
        }
    }

    /**
     * Load center logo to the view if it is enabled in the settings for the app.
     */
    private void loadCentreLogo() {
        Activity activity = getActivity();
        if (activity != null) {
            Logger.log("Dashboard", "getCentreLogo");
            AppCompatImageView clientImage = (AppCompatImageView) getView().findViewById(R.id.centerLogo);

            if (clientImage != null) {
                // When not logged in, the logo's visibility is left as the layout sets it.
                if (MallcommApplication.isLoggedIn()) {
                    String url = AppHelper.getDashboardLogo();
                    if (url != null && url.length() > 0) {
                        ImageLoader.getInstance().load(url).into(clientImage);
                        clientImage.setVisibility(View.VISIBLE);
                    } else {
                        clientImage.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Setup view pager with provided buttons.
     *
     * @param children The buttons to load into the pager.
     */
    private void setupPager(final List<Category> children) {
        Activity activity = getActivity();
        // The screen's own views: the screen this one replaces may still be in the window.
        View root = getView();
        if (activity == null || root == null)
            return;

        final ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);

        int currentItem = 0;
        // True on first load or after clearButtons; an existing adapter means a refresh, so the
        // page index is read before setAdapter resets the pager to page 0.
        boolean recreated = (null == adapter);
        if (recreated) {
            adapter = new CategoryPagerAdapter();
        } else {
            currentItem = pager.getCurrentItem();
        }

        // Hands items, context, badge scope and id to the adapter before it is attached, so the
        // pager reads the new items.
        updateInfoText(children);
        pager.setAdapter(adapter);
        if (recreated) {
            adapter.notifyDataSetChanged();
        }

        int count;
        if (children != null) {
            // Page count is ceil(size / 9): 10 children give 2 pages, 9 give 1, an empty list
            // gives 0, and null counts as 1.
            int buttonsPerPage = 9;
            count = (int) Math.ceil((double) children.size() / buttonsPerPage);
        } else {
            count = 1;
        }

        // The indicator and page listener are wired only with two or more pages. The old page is
        // restored only if it still exists; for example, page 2 with only 2 pages left (indices 0
        // and 1) leaves the pager at page 0.
        if (count > 1) {
            if (currentItem < count)
                pager.setCurrentItem(currentItem);

            final CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            // setOnPageChangeListener replaces any listener already on the pager, so each callback
            // is forwarded to the indicator to keep its dots in step.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    indicator.onPageSelected(position);
                    setSwipeEnabled(0 == position); // Disable swipe refresh if not at first page
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    indicator.onPageScrollStateChanged(state);
                }
            });
        }

        if (MallcommApplication.getBooleanResource(R.bool.subdashboard_centre_logo_active)) {
            loadCentreLogo();
        }

        // Ends the spinner that initContent starts when it has to load categories first.
        stopRefreshing();
    }

    /**
     * Create CategoryFragment instance from provided category
     */
    public static CategoryFragment newInstance(Category category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        // Both the id and the whole category are stored; getCategory prefers a fresh
        // ContentManager lookup by id and falls back to the serialized copy.
        args.putInt("category_id", category.id);
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Log category view to the analytics.
     */
    private void trackCategoryView() {
        // Calling getCategory fills the field used on the next line.
        if (getCategory() != null) {
            Analytics.trackView(getContext(), category.getOptions(), category.id);
            trackedFlag = true;
        }
    }

    /**
     * Update loading text for provided buttons. The text is usually 'No internet' or 'No items'.
     *
     * @param buttons Buttons to update.
     */
    private void updateInfoText(List<Category> buttons) {
        View rootView = getView();
        if (rootView == null)
            return;

        TextView infoText = (TextView) rootView.findViewById(R.id.info_text_view);
        if (infoText != null) {
            if (adapter != null) {
                // Hidden whenever an adapter exists; shown again below if the list is null or
                // empty.
                infoText.setVisibility(View.INVISIBLE);
                adapter.context = getContext();
                adapter.items = buttons;
                // The badge scope follows the same show-hidden rule used to pick the children.
                adapter.owner = BadgeCache.scopeFor(shouldShowHidden());
                adapter.categoryId = categoryId;
            }

            // A null list comes from setupPager(null) when the category couldn't be found; the
            // text then says no internet or no items, depending on the network state.
            if (buttons == null || buttons.size() == 0) {
                infoText.setVisibility(View.VISIBLE);

                AppHelper appHelper = new AppHelper(getContext());

                if (!appHelper.isNetworkAvailable()) {
                    infoText.setText(R.string.no_internet_connection);
                } else {
                    infoText.setText(R.string.no_items_found);
                }
            }
        } else {
            Logger.error("SubDashboardFragment", "Info_text_view is null!!!!");
        }
    }

    /**
     * Hidden children are shown only when a data-source click event exists and isn't the
     * dashboard; with no click event they stay hidden.
     */
    private boolean shouldShowHidden() {
        ClickEvent clickEvent = this.getDataSource();

        if (clickEvent != null) {
            Logger.log("SHOW_HIDDEN", "empty target: false");
            Logger.log("SHOW_HIDDEN", "isDashboard: " + clickEvent.isDashboard());
            return !clickEvent.isDashboard();
        } else {
            Logger.log("SHOW_HIDDEN", "empty target: true");
            return false;
        }
    }

    @Override
    public void onLongRefresh() {
        // Clearing first forces initContent to resolve the category again and build a new adapter
        // starting at page 0.
        clearButtons();
        initContent();
    }

    @Override
    public String getAnalyticsName() {
        if (getCategory() != null) {
            // For example, the picked key followed by "/category/42"; "?" replaces the id while
            // the category is unresolved.
            return MenuTarget.PICKED.getKey() + "/category/" + category.id;
        }

        return MenuTarget.PICKED.getKey() + "/category/?";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getTitle() {
        // Reads the field without resolving it, so the title is null until getCategory has run.
        if (category != null) {
            return category.title;
        }

        return null;
    }

    @Override
    public void onBadgeUpdate() {
        // Redraws the pages so badge counts are shown again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShortPull() {
        // Unlike onLongRefresh, keeps the cached category and adapter, so nothing is reloaded and
        // the current page stays.
        initContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The field is non-null here only if getCategory already ran, for example from
        // trackCategoryView in onAttach.
        if (needsTabsUpdate && category != null) {
            AlertHelper.showAlert(getActivity(), category);
            needsTabsUpdate = false;
        }
        // Runs once the view exists, which setupPager and updateInfoText need; without a view they
        // return early.
        initContent();
    }

    public Category getCategory() {
        // Resolved once and then cached until cleared.
        if (category == null) {
            Bundle args = getArguments();
            if (args != null && args.containsKey("category_id")) {
                categoryId = args.getInt("category_id");
                category = ContentManager.getInstance().getCategory(categoryId);
            }
            // else the one its arguments carry (loadArguments), such as a category fetched alone
            // or one tapped after a re-login, which empties ContentManager
            if (category == null) {
                if (args != null) loadArguments(args);
                // Takes the base class's category after loadArguments has read the bundle.
                category = super.getCategory();
            }
        }
        return category;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reports the view once; if the category is still unknown, a later attach tries again.
        if (!trackedFlag) trackCategoryView();
    }

    public void initContent() {
        try {
            Logger.log("SubdashboardFragment", "init()");
            // An unresolved category triggers a category load; the callback clears the field so
            // getCategory looks the id up in the new data.
            if (getCategory() == null) {
                startRefreshing();

                ContentManager.getInstance().loadCategories(response -> {

                    category = null; //force reload from id
                    // If the id still isn't found, setupPager(null) shows a single page with the
                    // info text.
                    if (getCategory() != null) {
                        initBadging();
                        setupPager(category.getChildren(shouldShowHidden()));
                    } else {
                        setupPager(null);
                    }
                    stopRefreshing();
                });


            } else {
                initBadging();
                setupPager(category.getChildren(shouldShowHidden()));
            }
        } catch (Exception e) {
            // Any exception during setup is printed and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ensures the first setupPager after creation builds a new adapter.
        adapter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_dashboard, container, false);

        setupRefresh(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean isLongRefreshable() {
        // Enables onLongRefresh, which clears and rebuilds the pager.
        return true;
    }

    @Override
    public boolean isEmptyContent() {
        return true;
    }
}
