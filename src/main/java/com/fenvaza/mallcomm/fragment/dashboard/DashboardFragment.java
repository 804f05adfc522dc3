/*
 * Shows the home dashboard: a ViewPager of category grids, nine categories per page, with a circle
 * indicator when there is more than one page. Categories come from ContentManager through
 * fetchCategories, or from the list cached in the categories field, and initPager builds or
 * refills the CategoryPagerAdapter and wires the indicator. Short and long pulls first swap in an
 * empty adapter, then reload. Pager building, the centre logo and alert scheduling happen only
 * while the user is logged in. Badge updates invalidate each page's adapter so the grids redraw.
 */
package com.fenvaza.mallcomm.fragment.dashboard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Analytics;
import com.fenvaza.mallcomm.Badging.BadgeCache;
import com.fenvaza.mallcomm.CategoryPagerAdapter;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.auth.TaskScheduler;
import com.fenvaza.mallcomm.auth.TaskScheduler.AlertType;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Collections;
import java.util.List;

public class DashboardFragment extends BaseFragment {
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Starts empty, so the first onStart fetches from the server; initPager replaces it on each
     * load.
     */
    private List<Category> categories = Collections.emptyList();

    /**
     * Set only when ensureAppInitialized runs while logged in, so a logged-out attach is retried
     * on the next attach.
     */
    private boolean pagerInitialized = false;

    private void ensureAppInitialized() {
        if (MallcommApplication.isLoggedIn()) {
            Analytics.init();
            pagerInitialized = true;
        }
    }

    @Override
    public synchronized void onLongRefresh() {
        TaskScheduler.schedule(AlertType.AppAlertsTask, null);
        LoginHelper.getInstance().refreshAlertsAndData();
        clearAdapter();
        fetchCategories(0);
    }

    @Override
    public boolean isLongRefreshable() {
        return true;
    }

    @Override
    public boolean isEmptyContent() {
        return true;
    }

    @Override
    public String getAnalyticsName() {
        return MenuTarget.HOME.getKey();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginHelper.getInstance().onRetryTick();
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshData();
    }

    @Override
    public void onBadgeUpdate() {
        if (pagerAdapter != null) {
            for (int p = 0; p < pagerAdapter.getCount(); p++) {
                // Each page has its own list adapter; invalidating it redraws that page's badges
                // without rebuilding the pager.
                BaseAdapter adapter = pagerAdapter.findPageAdapter(this.refreshLayout, p);
                if (adapter != null) {
                    adapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    @Override
    public void onShortPull() {
        clearAdapter();
        // Reads the page from the pager after it has been given the empty adapter.
        fetchCategories(getCurrentPage());
        TaskScheduler.schedule(AlertType.AppAlertsTask, getActivity());
    }

    public void clearAdapter() {
        // Nulling the field makes initPager build a new CategoryPagerAdapter; the zero-page
        // adapter blanks the pager until the load completes.
        pagerAdapter = null;
        if (viewPager != null) {
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return false;
                }
            });
        }
    }

    public void fetchCategories(final int page) {
        Logger.log("DashboardFragment", "get()");
        startRefreshing();

        // The callback ignores the response body and reads the categories ContentManager holds
        // after loading.
        ContentManager.getInstance().loadCategories(response -> {
            Logger.log("DashboardFragment", "get() - onResponse - " + response.toString());
            initPager(ContentManager.getInstance().getCategories(), page);
            // Runs after initPager; if initPager fails, its catch block stops the refresh
            // indicator instead.
            stopRefreshing();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!pagerInitialized) {
            ensureAppInitialized();
        }
    }

    public int getCurrentPage() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    public void loadCentreLogo() {
        Activity activity = getActivity();
        if (activity != null) {
            Logger.log("Dashboard", "getCentreLogo");
            // the screen's own logo: the screen it replaces may still be in the window
            AppCompatImageView logo = getView() != null ? getView().findViewById(R.id.centerLogo) : null;
            // Nothing changes when logged out; with no logo URL the view is removed from layout
            // with GONE, not kept blank.
            if (logo != null && MallcommApplication.isLoggedIn()) {
                String url = AppHelper.getDashboardLogo();
                if (url != null && url.length() > 0) {
                    ImageLoader.getInstance().load(url)
                            .into(logo);
                    logo.setVisibility(View.VISIBLE);
                } else logo.setVisibility(View.GONE);
            }
        }
    }

    public void refreshData() {
        // A cached list is redrawn at the current page with no network call; only an empty cache
        // triggers a fetch of page 0.
        if (this.categories.size() > 0) {
            initBadging();
            initPager(this.categories, getCurrentPage());
        } else {
            fetchCategories(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("DashboardFragment", "onCreate()");
    }

    public void initPager(List<Category> categories, final int page) {
        // Stored before the login check, so a logged-out call still caches the list for
        // refreshData.
        this.categories = categories;

        Logger.log("DashboardFragment", "initAfterConnection()");
        try {
            if (!MallcommApplication.isLoggedIn()) return;

            if (viewPager != null) {
                // A new adapter is filled before it is attached; an existing one is refilled,
                // notified and set again so the pager rebuilds its pages.
                if (pagerAdapter == null) {
                    pagerAdapter = new CategoryPagerAdapter();
                    updateAdapterData(this.categories);
                    viewPager.setAdapter(pagerAdapter);
                } else {
                    updateAdapterData(this.categories);
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setAdapter(pagerAdapter);
                }

                // Nine categories per page
                int pageCount = this.categories.size() > 0 ? (int) Math.ceil(
                        (double) this.categories.size() / 9.0) : 0;
                if (pageCount > 1) {
                    Logger.log("DashboardFragment", "set ViewPAger");
                    final CirclePageIndicator indicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
                    indicator.setViewPager(viewPager);
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        }

                        @Override
                        public void onPageSelected(int position) {
                            indicator.onPageSelected(position);
                            // Swipe is enabled only while the first page is selected.
                            setSwipeEnabled(position == 0);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            indicator.onPageScrollStateChanged(state);
                        }
                    });
                }

                // Out-of-range pages are ignored: with 2 pages, page 2 stays unset, and page 0
                // needs no call.
                if (page > 0 && page < pageCount) {
                    viewPager.setCurrentItem(page);
                }
            }

            Logger.log("LOGO", "initAfterConnection call getCentreLogo");
            loadCentreLogo();
            TaskScheduler.schedule(AlertType.AppAlertsTask, getActivity());
        } catch (Exception ex) {
            // Logs with a frame from the current stack trace and stops the refresh indicator so it
            // is not left running.
            AppHelper.logException(ex, Thread.currentThread().getStackTrace()[2]);
            stopRefreshing();
        }
    }

    public void updateAdapterData(List<Category> categories) {
        // Does nothing before initPager has created the adapter.
        if (this.pagerAdapter != null) {
            this.pagerAdapter.context = getContext();
            this.pagerAdapter.items = categories;
            this.pagerAdapter.owner = BadgeCache.scopeFor(false);
            // Each refill resets the adapter's selected page to 0.
            this.pagerAdapter.selectedPage = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_dashboard, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Hooks the base class's pull-to-refresh onto this layout.
        setupRefresh(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String getTitle() {
        // Returns a fixed marker string in place of a text title.
        return "$LOGO$";
    }

}
