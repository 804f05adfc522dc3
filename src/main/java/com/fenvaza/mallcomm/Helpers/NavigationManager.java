/*
 * Singleton that runs tab navigation: it keeps one TabFragment per configured tab, swaps the
 * visible one into the activity's content container, and records a short history of selected
 * positions. Tabs are registered through configureTab, which fills the lookup maps and the
 * parallel tabConfigs and tabFragments lists. selectTab resolves a requested position through
 * tabIndexMap, records it, and hands the cached or rebuilt fragment to showFragment, which runs
 * the fragment transaction in a posted Runnable. Fragments are held by WeakReference, so any entry
 * may be gone and is rebuilt on demand. init must run before getInstance returns non-null.
 */
package com.fenvaza.mallcomm.Helpers;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.managers.AppConfigManager;
import com.fenvaza.mallcomm.api.managers.ConfigManager;
import com.fenvaza.mallcomm.auth.TaskScheduler;
import com.fenvaza.mallcomm.stream.config.MenuChild;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.fragment.TabFragment;
import com.fenvaza.mallcomm.views.ActionBarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NavigationManager {
    /**
     * Replaced on every init call and null until the first one.
     */
    private static NavigationManager sInstance;

    private DrawerController drawerController;

    /**
     * Selected positions in order, newest last; recordPosition keeps at most 11 entries.
     */
    private List<Integer> history = new LinkedList<>();
    /**
     * Stays -1 until the first tab is recorded.
     */
    private int currentPosition = -1;

    /**
     * Holds both directions of each configureTab pair, so a key may be either a bar position or a
     * subsection index, and a later put can overwrite an earlier one.
     */
    private HashMap<Integer, Integer> tabIndexMap;
    /**
     * Maps a menu target to the subsection index that getPositionForSection returns.
     */
    private HashMap<MenuTarget, Integer> sectionPositionMap;

    private ArrayList<MenuChild> tabConfigs;
    /**
     * Indexed like tabConfigs; a cleared or collected reference means the fragment is rebuilt the
     * next time it is needed.
     */
    private ArrayList<WeakReference<TabFragment>> tabFragments;
    /**
     * Assigned only inside the Runnable posted by showFragment, so it still points at the old
     * fragment while a switch is pending.
     */
    private TabFragment currentFragment;
    private BottomBarHelper tabHost;

    /* Public interface */
    public static synchronized NavigationManager init(ActionBarView actionBarView, DrawerLayout drawerLayout,
                                                      BottomBarHelper tabHost) {
        sInstance = new NavigationManager(actionBarView, drawerLayout, tabHost);
        return sInstance;
    }

    private NavigationManager(ActionBarView actionBarView, DrawerLayout drawerLayout, BottomBarHelper tabHost) {

        drawerController = new DrawerController(actionBarView, drawerLayout);
        tabIndexMap = new HashMap<>();
        sectionPositionMap = new HashMap<>();

        tabConfigs = new ArrayList<>();
        tabFragments = new ArrayList<>();

        this.tabHost = tabHost;
    }

    public static synchronized NavigationManager getInstance() {

        return sInstance;
    }

    /**
     * Returns null only when the slot at position holds null; position must be a valid index into
     * tabFragments. With preventCache set, a live fragment is kept only if shouldShowBadge is
     * true; otherwise createFragment replaces it with a fresh one.
     */
    @Nullable
    private TabFragment getOrCreateFragment(int position, boolean preventCache) {
        TabFragment tabFragment = null;

        if (tabFragments.get(position) != null) {
            tabFragment = tabFragments.get(position).get();
            if (tabFragment != null) {
                if (preventCache) {
                    if (!tabFragment.shouldShowBadge()) {
                        tabFragment = null;
                    }
                }
            }
            if (tabFragment == null) {
                tabFragment = createFragment(position);
            }
        }

        return tabFragment;
    }

    /**
     * Maps the requested position through tabIndexMap and records the result as currentPosition.
     * For example, after configureTab(0, 2, tab) the map holds 0→2 and 2→0, so selectTab(0, false)
     * records 2 and shows tab 2's fragment. If the position is unmapped or already current,
     * nothing is shown unless preventCache forces currentPosition to be shown again.
     */
    private void selectTab(int position, boolean preventCache) {

        if (drawerController.isDrawerOpen()) {
            drawerController.closeDrawer();
        }

        Integer historicPosition = tabIndexMap.get(position);

        // Because of the short-circuit, recordPosition runs only when a mapping exists; with
        // preventCache the block runs even if currentPosition did not change.
        if ((historicPosition != null && recordPosition(historicPosition)) || preventCache) {

            showFragment(getOrCreateFragment(currentPosition, preventCache));

            // The reviews task only starts when the alerts task does not
            if (!TaskScheduler.process(TaskScheduler.AlertType.AppAlertsTask, MainActivity.getInstance())) {
                TaskScheduler.process(TaskScheduler.AlertType.Reviews, MainActivity.getInstance());
            }

            LoginHelper.getInstance().onRetryTickAlt();
        }
    }

    /**
     * Replaces the slot in place by removing and then adding at the same index, so later indices
     * keep their positions; the new fragment takes its config from tabConfigs at that index.
     */
    @NonNull
    private TabFragment createFragment(int position) {
        tabFragments.remove(position);
        TabFragment tabFragment = new TabFragment();
        tabFragment.setTabIndex(position);
        tabFragment.setMenuChild(tabConfigs.get(position));
        tabFragments.add(position, new WeakReference<>(tabFragment));
        return tabFragment;
    }

    /**
     * Returns false while the current tab has more than one entry or is not the dashboard.
     * Otherwise it is true only in one of the listed side-bar display modes, and only when neither
     * the app config nor the general config contains a SIDE_BAR target.
     */
    public boolean canShowSideBar() {
        if (hasMultipleEntries()) {
            return false;
        }

        if (!isTabVisible(currentPosition)) {
            return false;
        }

        if (DeviceUtils.isSideBarScreen() || DeviceUtils.isSideBarPopup() || DeviceUtils.isSideBarDrawer()
                || DeviceUtils.isSideBarSlide() || DeviceUtils.isSideBarOverlay()) {

            return !AppConfigManager.getInstance().contains(MenuTarget.SIDE_BAR) && !ConfigManager.getInstance().contains(MenuTarget.SIDE_BAR);
        }

        return false;
    }

    public boolean hasMultipleEntries() {
        if (currentFragment != null) {
            return currentFragment.hasMultipleEntries();
        }
        return false;
    }

    /**
     * Ignores a request for the fragment that is already current and a request for null. The
     * outgoing fragment's state is saved at once, but the transaction is posted to a Handler on
     * the calling thread's looper and runs after the current message.
     */
    private synchronized void showFragment(@Nullable final TabFragment tabFragment) {
        final MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity != null) {
            if (currentFragment == tabFragment) {
                Logger.warn("NavigationManager", "TabFragment already open.");
            } else if (tabFragment == null) {
                Logger.warn("NavigationManager", "Someone was trying to open null fragment.");
            } else {
                Logger.log("NavigationManager", "TabFragment changing to: " + tabFragment.getAnalyticsName());

                if (currentFragment != null) {
                    Logger.log("NavigationManager", "TabFragment save sate of: " + currentFragment.getAnalyticsName());

                    currentFragment.onSaveInstanceState(new Bundle());
                    currentFragment.saveCurrentState();
                }

                // currentFragment changes only when this Runnable runs, so two calls in the same
                // message both compare against the old fragment and may queue two transactions.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag joins position and analytics name, e.g. position 2 with name
                        // Home gives "2:Home", and also names the back-stack entry.
                        String historyName = currentPosition + ":" + tabFragment.getAnalyticsName();
                        Logger.log("NavigationManager", "TabFragment history tag with position: " + historyName);

                        tabFragment.setHistoryTag(historyName);

                        FragmentManager fm = mainActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();

                        transaction.replace(R.id.contentContainer, tabFragment, tabFragment.getAnalyticsName());
                        transaction.addToBackStack(tabFragment.getHistoryTag());
                        transaction.commit();
                        // Running pending transactions at once finishes the replacement before
                        // getTopFragment is read for setActualFragment.
                        fm.executePendingTransactions();
                        currentFragment = tabFragment;
                        mainActivity.setActualFragment(tabFragment.getTopFragment());
                    }
                });
            }
        }
    }

    /**
     * Pushes the fragment into the TabFragment at that tab index, rebuilding the TabFragment if
     * its reference was collected; it does not select the tab.
     */
    void changeFragment(int subSectionRequirement, BaseFragment fragment) {
        Logger.log("Target", "Try to change fragment in Tab: " + subSectionRequirement + " with Fragment: " + fragment.getAnalyticsName());
        TabFragment tabFragment = getOrCreateFragment(subSectionRequirement, false);

        if (tabFragment != null) {
            tabFragment.changeFragment(fragment);
        } else {
            Logger.log("Target", "Couldn't find TabFragment for positions: " + subSectionRequirement);
        }
    }

    /* Private */
    private int findDashboardPosition() {
        for (int index = 0; index < tabConfigs.size(); index++) {
            MenuChild menuChild = tabConfigs.get(index);
            if (menuChild.menu.isDashboard()) {
                return index;
            }
        }
        // If this happens something went really wrong
        MallcommApplication.reportException(new Error("App has no dashboard"));
        return 0;
    }

    /**
     * A repeat of the current position returns false and leaves history untouched. The trim runs
     * before the add, so the list grows to 11; at size 11 the oldest entry is dropped and the new
     * one appended, keeping 11.
     */
    private boolean recordPosition(int position) {
        if (currentPosition != position) {
            currentPosition = position;
            if (history.size() > 10) {
                history.remove(0);
            }
            history.add(position);
            return true;
        }
        return false;
    }

    /* Package */
    void configureTab(int positionRequirement, int subSectionRequirement, @NonNull MenuChild tab) {
        Logger.log("", "Configure TabFragment[" + subSectionRequirement + "]: " + positionRequirement);
        tabIndexMap.put(positionRequirement, subSectionRequirement);
        tabIndexMap.put(subSectionRequirement, positionRequirement);

        sectionPositionMap.put(tab.menu.target, subSectionRequirement);

        TabFragment tabFragment = new TabFragment();
        tabFragment.setTabIndex(subSectionRequirement);
        tabFragment.setMenuChild(tab);
        tabFragments.add(new WeakReference<>(tabFragment));
        tabConfigs.add(subSectionRequirement, tab);
    }

    /**
     * Returns MenuTarget.NULL for a position past the end or for a null config entry.
     */
    MenuTarget getSectionAt(int position) {
        if (tabConfigs.size() > position) {
            MenuChild menuChild = tabConfigs.get(position);
            if (menuChild != null) {
                return menuChild.menu.target;
            }
        }
        return MenuTarget.NULL;
    }

    int getCurrentPosition() {
        return currentPosition;
    }

    @NonNull
    public ClickEvent getCurrentTarget() {
        return new ClickEvent(getCurrentPosition());
    }

    /**
     * Offset 0 is the newest entry and negative offsets step back. With history [2, 0, 3], offset
     * -1 gives 0, offset -2 gives 2, and offset -3 gives -1 because the index falls below zero;
     * any positive offset also gives -1.
     */
    public int getHistoryPosition(int offset) {
        int currentSize = this.history.size() - 1;
        int targetOffset = currentSize + offset;
        if (targetOffset >= 0 && targetOffset <= currentSize) {
            return this.history.get(targetOffset);
        }
        return -1;
    }

    /**
     * Unknown targets and null mappings both resolve to 0, which looks the same as a real mapping
     * to subsection 0.
     */
    int getPositionForSection(MenuTarget menuTarget) {
        int defaultDestination = 0;
        if (sectionPositionMap.containsKey(menuTarget)) {
            Integer pageIndex = sectionPositionMap.get(menuTarget);
            if (pageIndex != null) {
                defaultDestination = pageIndex;
            }

        }

        return defaultDestination;
    }

    /**
     * Returns the dashboard flag of the tab config at that index, so it is true only for dashboard
     * tabs; the index must lie within tabConfigs.
     */
    public boolean isTabVisible(int tabPositionRequirement) {
        return tabConfigs.get(tabPositionRequirement).menu.isDashboard();
    }

    /* Public interface */
    public void selectTabByUser(int tabPositionRequirement) {
        selectTab(tabPositionRequirement, false);
    }

    /**
     * When the current fragment reports a custom action, nothing more happens here. Otherwise, on
     * the dashboard it shows the exit confirmation, and on any other tab it switches the bottom
     * bar to the dashboard.
     */
    public void onBackPressed() {
        Logger.log("NavigationManager", "onBackPressed()");

        if (drawerController.isDrawerOpen()) {
            drawerController.closeDrawer();
        } else if (currentFragment == null || !currentFragment.hasCustomAction()) {
            Logger.warn("NavigationManager", "No more fragments in the history.");
            int dashboard = findDashboardPosition();
            if (dashboard == currentPosition) {
                final MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity != null) {
                    AlertDialogs.showExitConfirm(mainActivity);
                }
            } else {
                tabHost.selectTab(dashboard);
            }
        }
    }

    /**
     * Screen and popup modes navigate to the SIDE_BAR target from the current tab; every other
     * mode opens the drawer.
     */
    public void openSideBar() {
        if (DeviceUtils.isSideBarScreen() || DeviceUtils.isSideBarPopup()) {
            MenuTarget.SIDE_BAR.navigate(getCurrentTarget(), null, 0, 0);
        } else {
            drawerController.openDrawer();
        }
    }

    /**
     * Calls popToTab with the title on each TabFragment still alive and skips collected ones.
     */
    public void updateFragmentTitles(String title) {
        for (WeakReference<TabFragment> fragmentWeakReference : tabFragments) {
            TabFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragment.popToTab(title);
            }
        }
    }

    /**
     * Same as selectTabByUser but with preventCache, which shows the tab again even if it is
     * already current and rebuilds a cached fragment that shows no badge.
     */
    public void forceSelectTab(int tabPositionRequirement) {
        selectTab(tabPositionRequirement, true);
    }

    /**
     * Asks each live TabFragment to remove the given fragment.
     */
    public void onFragmentAttached(Fragment muTab) {
        for (WeakReference<TabFragment> fragmentWeakReference : tabFragments) {
            TabFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragment.removeFragment(muTab);
            }
        }
    }

    /**
     * Acts only on the selected tab, and only when its TabFragment has no top fragment. Clearing
     * the reference makes the next getOrCreateFragment build a fresh TabFragment, and then back
     * handling runs; the return value says whether this happened.
     */
    boolean resetTabIfSelected(int tabPositionRequirement) {
        if (currentPosition == tabPositionRequirement && currentFragment != null &&  currentFragment.getTopFragment() == null) {
            tabFragments.get(tabPositionRequirement).clear();
            onBackPressed();
            return true;
        }
        return false;
    }

    @NonNull
    public ClickEvent getDashboardTarget() {
        return navigateToTab(findDashboardPosition());
    }

    @NonNull
    ClickEvent navigateToTab(int defaultDestination) {
        if (defaultDestination >= 0 && defaultDestination != currentPosition) {
            tabHost.selectTab(defaultDestination);
        }
        return new ClickEvent(defaultDestination);
    }
}
