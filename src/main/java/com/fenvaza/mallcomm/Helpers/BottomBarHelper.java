/*
 * Builds the bottom tab bar inside a FrameLayout and connects tab taps to a NavigationManager. It
 * also shows or hides the bar together with an optional footer and the content container's bottom
 * margin. setupTabBar must run first: it creates tabBar, records the tab count and sets rootView.
 * hideIfVisible and restoreBottomBar read tabBar without a null check, so they rely on setupTabBar
 * having run. Visibility is decided from the tab count: with one tab or none the bar is hidden.
 * Hiding zeroes the content margin, and showing fades the views in and restores a margin equal to
 * the bar height.
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.TabBar.TabBarView;
import com.fenvaza.mallcomm.stream.config.MenuChild;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.stream.config.TabBarData;
import com.fenvaza.mallcomm.views.ActionBarView;

public class BottomBarHelper {
    private TabBarView tabBar;
    private ViewGroup rootView;
    private View footerView;
    private TabBarData tabsModel;
    /**
     * The smaller of the bar's tab count and the model's item count. It bounds every loop over
     * tabsModel and drives hasSingleTab.
     */
    private int tabCount;

    private void updateBarVisibility() {
        int visible = tabBar.getVisibility();
        // 8 is the value of View.GONE. A visible bar with at most one tab is hidden. Otherwise a
        // bar that is currently gone is faded back in.
        if (visible != 8 && hasSingleTab()) {
            hideBottomBar();
        } else if (visible == 8) {
            showBottomBar();
        }
    }

    /**
     * Alpha is set to 0 first so the 500 ms fade always starts from fully transparent.
     */
    private void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);
        view.animate().setDuration(500L).alpha(1.0f).start();
    }

    private void hideBottomBar() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        if (tabBar != null) {
            tabBar.setVisibility(View.GONE);
        }
        if (rootView != null) {
            FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.contentContainer);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // With the bar gone, a zero margin lets the content fill the space the bar used.
            param.bottomMargin = 0;
            layout.setLayoutParams(param);
        }
    }

    private void showBottomBar() {
        if (footerView != null) {
            fadeIn(footerView);
        }
        if (tabBar != null) {
            fadeIn(tabBar);
        }
        if (rootView != null) {
            FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.contentContainer);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // The bar overlays the same FrameLayout at Gravity.BOTTOM, so this margin keeps
            // content from sitting underneath it.
            param.bottomMargin = (int) rootView.getResources().getDimension(R.dimen.bottom_bar_height);
            layout.setLayoutParams(param);
        }
    }

    public void clearBadgesAndRefresh() {
        if (tabBar != null) {
            tabBar.clearBadges();
        }
    }

    public NavigationManager setupTabBar(final Activity activity, ActionBarView actionBarView, DrawerLayout drawerLayout, FrameLayout ffContainer, TabBarData tabsModel) {
        this.tabsModel = tabsModel;
        View barView = ffContainer.findViewWithTag("BottomBar");
        // Removes any bar left by an earlier setup, found by its tag, so repeated calls do not
        // stack bars.
        if (barView != null) ffContainer.removeView(barView);
        tabBar = new TabBarView(ffContainer.getContext());
        tabBar.setTag("BottomBar");
        FrameLayout.LayoutParams tabParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabParam.gravity = Gravity.BOTTOM;
        ffContainer.addView(tabBar, tabParam);

        tabBar.setTabBar(tabsModel);

        final NavigationManager nav = NavigationManager.init(actionBarView, drawerLayout, this);
        // Taking the minimum keeps getItem and configureTab within range of both the bar and the
        // model.
        tabCount = Math.min(tabBar.getTabCount(), tabsModel.getCount());

        for (int i = 0; i < tabCount; i++) {
            MenuChild tab = tabsModel.getItem(i);
            // Each tab takes its position in the bar as its index.
            tab.index = i;
            nav.configureTab(i, i, tab);
        }

        tabBar.setOnTabListener(new TabBarView.TabListener() {
            @Override
            public void onTabSelected(int menuId, int newTabIndex, MenuChild tab, boolean virtual) {
                // Virtual selections force the tab. Real taps go through the user-selection path.
                if (virtual) {
                    nav.forceSelectTab(newTabIndex);
                } else {
                    nav.selectTabByUser(newTabIndex);
                }
            }

            @Override
            public boolean canLeaveTab(int oldTabIndex, int newTabIndex, MenuChild tab) {
                // Leaving a tab is never blocked.
                return true;
            }

            @Override
            public boolean canSelectTab(int oldTabIndex, int newTabIndex, MenuChild tab) {
                // Selecting a tab is never blocked.
                return true;
            }
        });

        // Syncs navigation with whatever tab the bar starts on.
        nav.selectTabByUser(tabBar.getSelectedIndex());
        // rootView is set only here. Before this point, show and hide skip the margin change.
        this.rootView = ffContainer;
        updateBarVisibility();
        return nav;
    }

    public TabBarData getTabsModel() {
        return tabsModel;
    }

    public boolean hasSingleTab() {
        return tabCount <= 1;
    }

    public boolean isVisible() {
        // False before setupTabBar, and false while the bar is GONE (8).
        return tabBar != null && tabBar.getVisibility() != 8;
    }

    public boolean hideIfVisible() {
        if (tabBar.getVisibility() != 8) {
            hideBottomBar();
            return true;
        }
        return false;
    }

    public boolean hasNoMoreMenu() {
        return !hasMoreMenuTab();
    }

    public boolean hasMoreMenuTab() {
        try {
            // A bar with one tab or none, or no model, has no more-menu. Any exception thrown
            // while reading the tabs is reported and treated as false.
            if (hasSingleTab() || tabsModel == null) return false;
            for (int i = 0; i < tabCount; i++) {
                MenuChild tab = tabsModel.getItem(i);
                if (tab.menu.target == MenuTarget.MORE_MENU) {
                    return true;
                }
            }
        } catch (Exception ex) {
            MallcommApplication.reportException(ex);
        }
        return false;
    }

    public void resetSelection() {
        if (this.tabBar != null) {
            // Only refreshes badges. The current tab selection is left untouched.
            tabBar.refreshBadges();
        } else {
            Logger.log("HMM", "null");
        }
    }

    public void selectTab(int index) {
        if (this.tabBar != null) {
            // Does nothing until setupTabBar has created the bar.
            this.tabBar.onTabTapped(index, false);
        }
    }

    public boolean restoreBottomBar() {
        // Restores only a bar that is GONE and has more than one tab. The return value tells the
        // caller whether anything changed.
        if (this.tabBar.getVisibility() == 8 && !hasSingleTab()) {
            showBottomBar();
            return true;
        }
        return false;
    }
}
