/*
 * Main screen activity that hosts the app's fragments and drives its toolbar, bottom bar and login
 * flow. onCreate builds the action bar, starts authentication and shows progress; loadContent
 * later fetches the app configuration, and its tab bar is handed to a BottomBarHelper that returns
 * the NavigationManager used for back and side-bar handling. setActualFragment records the visible
 * fragment, and every toolbar decision (canHandleAction, refreshActionBar, onActionSelected) asks
 * that fragment first. The show methods build fragments and pass them to a ClickEvent callback,
 * keeping weak references to some so that permission results and avatar updates can reach them
 * later. Pending intents built here carry a MenuAction that onNewIntent performs, and the launch
 * intent goes through the same path once the first fragment is shown.
 */
package com.fenvaza.mallcomm;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.AppNotifications.NotificationIntentHandler;
import com.fenvaza.mallcomm.Badging.BadgeManager;
import com.fenvaza.mallcomm.Helpers.AlertDialogs;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.AppUpdateHelper;
import com.fenvaza.mallcomm.Helpers.BottomBarHelper;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.NavigationManager;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.api.managers.AppConfigManager;
import com.fenvaza.mallcomm.auth.AuthProfileTask;
import com.fenvaza.mallcomm.auth.LoginTask;
import com.fenvaza.mallcomm.auth.TaskScheduler;
import com.fenvaza.mallcomm.events.items.ItemSelectedEvent;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.fragment.ListFragment;
import com.fenvaza.mallcomm.fragment.RefreshableFragment;
import com.fenvaza.mallcomm.fragment.SettingsFragment;
import com.fenvaza.mallcomm.fragment.dashboard.DashboardFragment;
import com.fenvaza.mallcomm.fragment.dashboard2.DashboardPlusFragment;
import com.fenvaza.mallcomm.drawer.SideBarFragment;
import com.fenvaza.mallcomm.fragment.invite.InviteByContactsFragment;
import com.fenvaza.mallcomm.lists.FavouritesFragment;
import com.fenvaza.mallcomm.fragment.lists.NotificationsFragment;
import com.fenvaza.mallcomm.lists.search.results.SearchFragment;
import com.fenvaza.mallcomm.profile.ProfileFragment;
import com.fenvaza.mallcomm.items.views.ListEmptyHandler;
import com.fenvaza.mallcomm.moremenu.MoreMenuFragment;
import com.fenvaza.mallcomm.stream.config.MenuAction;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.stream.config.MenuTitle;
import com.fenvaza.mallcomm.stream.config.TabBarData;
import com.fenvaza.mallcomm.views.ActionBarButton;
import com.fenvaza.mallcomm.views.ActionBarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Request code for createPendingIntent, bumped on every call so each PendingIntent stays
     * distinct; with FLAG_UPDATE_CURRENT a reused code would overwrite the extras of an earlier
     * one.
     */
    private static int requestCounter = 0;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the destroyed
     * activity, so a newer instance is not cleared when an older one is destroyed.
     */
    private static MainActivity instance;
    /**
     * Changed only through setActualFragment and null until the first fragment is shown; the
     * toolbar checks treat null as "fragment handles nothing".
     */
    private BaseFragment currentFragment;
    /**
     * Stays null until updateBottomBar runs after the configuration loads, so until then back
     * presses and the left toolbar button do nothing.
     */
    private NavigationManager navigationController;

    private ActionBarView actionBarView;
    MenuActions actionMenu;
    private BottomBarHelper bottomBarController;

    /**
     * Weak references let a shown fragment be reached later without this activity keeping it
     * alive; get() can return null once it has been collected, so every reader checks for null.
     */
    private WeakReference<ProfileFragment> profileFragmentRef = new WeakReference<>(null);
    private WeakReference<MoreMenuFragment> searchFragmentRef = new WeakReference<>(null);
    private WeakReference<SettingsFragment> homeFragmentRef = new WeakReference<>(null);
    private WeakReference<InviteByContactsFragment> detailFragmentRef = new WeakReference<>(null);

    /**
     * Becomes true after setActualFragment has passed the launch intent to onNewIntent, so that
     * intent is processed only once per activity instance.
     */
    boolean intentHandled = false;

    public MainActivity() {
        new WeakReference<>(null);
        new WeakReference<>(null);
        new WeakReference<>(null);
        new WeakReference<>(null);
        new WeakReference<>(null);
    }

    /**
     * Picks the left toolbar button: a back arrow when the navigation stack has more than one
     * entry, otherwise a menu icon when a side bar can be shown, otherwise nothing. Both buttons
     * call onNavigationClick, which opens the side bar whenever canShowSideBar is true and
     * otherwise goes back.
     */
    private void updateBackButton() {
        if (navigationController != null) {
            navigationController.hasMultipleEntries();

            if (actionBarView != null) {
                if (navigationController.hasMultipleEntries()) {
                    actionBarView.showLeft(new ActionBarButton.ButtonData("Back", R.drawable.ic_arrow_left, view -> onNavigationClick()));
                } else if (navigationController.canShowSideBar()) {
                    actionBarView.showLeft(new ActionBarButton.ButtonData("StandardMenu", R.drawable.ic_menu_white_32dp, view -> onNavigationClick()));
                } else {
                    actionBarView.hideLeft();
                }
            }
        }
    }

    /**
     * Predicate used by refreshActionBar to decide whether each toolbar item is shown. Search is
     * shown when the fragment handles it or canShowNotifications holds; Notifications also needs
     * the notifications_icon_show flag; MoreMenu and Refresh use their own checks; any other
     * action is shown only when the current fragment handles it.
     */
    public boolean canHandleAction(MenuActions.ToolbarAction action) {
        switch (action) {
            case Search:
                if (currentFragment != null && currentFragment.canHandleAction(MenuActions.ToolbarAction.Search)) {
                    return true;
                } else {
                    return canShowNotifications();
                }
            case MoreMenu:
                return isMoreMenuVisible();
            case Refresh:
                return shouldShowRefresh();
            case Notifications:
                if (MallcommApplication.getBooleanResource(R.bool.notifications_icon_show) && canShowNotifications()) {
                    return true;
                } else {
                    return false;
                }
            default:
                if (currentFragment != null && currentFragment.canHandleAction(action)) {
                    return true;
                }
        }
        return false;
    }

    private void refreshActionBar() {
        updateBackButton();

        if (actionMenu != null) {
            // The non-short-circuit | makes every updateVisibility call run; with || evaluation
            // would stop at the first true result and leave the later items unchanged.
            boolean result =
                    actionMenu.updateVisibility(this::canHandleAction, MenuActions.ToolbarAction.Search) |
                    actionMenu.updateVisibility(this::canHandleAction, MenuActions.ToolbarAction.Refresh) |
                    actionMenu.updateVisibility(this::canHandleAction, MenuActions.ToolbarAction.MoreMenu) |
                    actionMenu.updateVisibility(this::canHandleAction, MenuActions.ToolbarAction.Share) |
                    actionMenu.updateVisibility(this::canHandleAction, MenuActions.ToolbarAction.Document) |
                    actionMenu.updateVisibility(this::canHandleAction, MenuActions.ToolbarAction.Orders) |
                    actionMenu.updateVisibility(this::canHandleAction, MenuActions.ToolbarAction.Notifications) |
                    actionMenu.updateVisibility(this::canHandleAction, MenuActions.ToolbarAction.Done)
                    ;

            // The menu actions are redrawn only when at least one of the calls above returned
            // true.
            if (result && actionBarView != null) {
                Logger.log("MainActivity", "refreshActionBar");
                actionBarView.showMenuActions(this, actionMenu.getMenu());
            }
        }
    }

    /**
     * Does nothing until initActionBar has found the action bar view.
     */
    public void updateLogo() {
        if (actionBarView != null) {
            actionBarView.showLogoUrl(
                    AppHelper.getNavbarLogo(),
                    getString(R.string.main_logo_res),
                    getString(R.string.app_name));
        }
    }

    /**
     * True only while a DashboardFragment is current and the bottom bar has a more-menu tab; false
     * before the bottom bar exists.
     */
    public boolean isMoreMenuVisible() {
        if (currentFragment instanceof DashboardFragment) {
            if (bottomBarController != null && bottomBarController.hasMoreMenuTab()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshable fragments always show the refresh item; list fragments show it only when
     * isLongRefreshable is true.
     */
    public boolean shouldShowRefresh() {
        if (currentFragment instanceof RefreshableFragment) {
            return true;
        }

        if (currentFragment instanceof ListFragment) {
            if (currentFragment.isLongRefreshable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts the activity in a fresh task and removes any
     * activities already in it, so this becomes the only screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        context.startActivity(intent);
    }

    /**
     * Returns null before the first onCreate and after onDestroy; the error is only logged, so
     * every caller must handle null.
     */
    public static synchronized MainActivity getInstance() {
        if(instance == null) {
            Logger.error("MainActivity", "getInstance(), MainActivity is null");
        }
        return instance;
    }

    /**
     * Builds the share link from the url_web_app string, the fixed "/app/links/" path and this
     * device's Android id.
     */
    public static String getShareUrl() {
        return MallcommApplication.getStringResource(R.string.url_web_app) + "/app/links/" + AppHelper.getAndroidId();
    }

    /**
     * SINGLE_TOP makes a tap deliver the intent to onNewIntent of a MainActivity already on top
     * instead of creating another one; the MenuAction is read back there with getParcelableExtra.
     */
    public static PendingIntent createPendingIntent(MenuAction action) {
        MallcommApplication context = MallcommApplication.getInstance();

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_PENDING_ACTION", action);

        return PendingIntent.getActivity(
                context, requestCounter++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shared handler for the toolbar's left button and the home item: the side bar wins when it
     * can be shown, otherwise it behaves like a back press.
     */
    private void onNavigationClick() {
        if (navigationController != null && navigationController.canShowSideBar()) {
            navigationController.openSideBar();
        } else {
            onBackPressed();
        }
    }

    /**
     * Each show method builds a fragment and hands it to callback.emit, which decides how it is
     * displayed; this one makes a new DashboardFragment on every call.
     */
    public void showMenuFragment(ClickEvent callback) {
        DashboardFragment fragment = new DashboardFragment();
        new WeakReference<>(fragment);

        callback.emit(fragment);
    }

    /**
     * Reuses the cached fragment while it is still reachable, so request code 500 in
     * onRequestPermissionsResult can call requestContacts on the instance that asked; the title is
     * reset on every call.
     */
    public void showDetailFragment(String targetData, ClickEvent callback) {
        InviteByContactsFragment fragment = detailFragmentRef.get();
        if (fragment == null) {
            fragment = new InviteByContactsFragment();
            detailFragmentRef = new WeakReference<>(fragment);
        }

        fragment.setTitle(targetData);

        callback.emit(fragment);
    }

    /**
     * targetData may be null, as onActionSelected passes for the Search action.
     */
    public void showCategoryFragment(ClickEvent callback, String targetData) {
        callback.emit(SearchFragment.newInstance(targetData));
    }

    /**
     * Always a new MoreMenuFragment; the reference is kept so stopFragmentUpdates and
     * resumeFragmentUpdates can reach it.
     */
    public void showSearchFragment(ClickEvent callback, String targetData) {
        BaseFragment fragment = new MoreMenuFragment();
        fragment.setTargetData(targetData);

        searchFragmentRef = new WeakReference<>((MoreMenuFragment) fragment);
        callback.emit(searchFragmentRef.get());
    }

    /**
     * The reference is replaced on each call, so only the most recently shown ProfileFragment
     * receives avatar updates.
     */
    public void showProfileFragment(ClickEvent callback) {
        ProfileFragment fragment = new ProfileFragment();

        profileFragmentRef = new WeakReference<>(fragment);
        callback.emit(fragment);
    }

    public void showNotificationsFragment(ClickEvent callback, String targetData) {
        NotificationsFragment fragment = NotificationsFragment.newInstance(targetData);

        new WeakReference<>(fragment);
        callback.emit(fragment);
    }

    /**
     * Returns the cached SettingsFragment while it is reachable and creates and caches a new one
     * otherwise.
     */
    public void showHomeFragment(ClickEvent callback) {
        SettingsFragment fragment = homeFragmentRef.get();
        if (fragment == null) {
            fragment = new SettingsFragment();
            homeFragmentRef = new WeakReference<>(fragment);
        }

        callback.emit(fragment);
    }

    public void showSettingsFragment(ClickEvent callback) {
        SideBarFragment fragment = new SideBarFragment();
        new WeakReference<>(fragment);

        callback.emit(fragment);
    }

    public void showHelpFragment(ClickEvent callback) {
        DashboardPlusFragment fragment = new DashboardPlusFragment();
        new WeakReference<>(fragment);

        callback.emit(fragment);
    }

    public void showItemFragment(ClickEvent callback, String targetData) {
        FavouritesFragment fragment = FavouritesFragment.newInstance(targetData);
        new WeakReference<>(fragment);

        callback.emit(fragment);
    }

    /**
     * Calls refreshAvatar and showProfileImage on whichever of the tracked profile and more-menu
     * fragments are still alive; fragments already collected are skipped.
     */
    public void stopFragmentUpdates() {
        ProfileFragment pf = profileFragmentRef.get();
        if (pf != null) {
            pf.refreshAvatar();
        }

        MoreMenuFragment sf = searchFragmentRef.get();
        if (sf != null) {
            sf.showProfileImage();
        }
    }

    /**
     * Counterpart of stopFragmentUpdates, calling clearAvatar and hideProfileImage on the same two
     * tracked fragments when they are still alive.
     */
    public void resumeFragmentUpdates() {
        ProfileFragment pf = profileFragmentRef.get();
        if (pf != null) {
            pf.clearAvatar();
        }

        MoreMenuFragment sf = searchFragmentRef.get();
        if (sf != null) {
            sf.hideProfileImage();
        }
    }

    /**
     * Without a current fragment the badge is updated with null data.
     */
    public void refreshBadge() {

        if (currentFragment != null) {
            currentFragment.refreshBadge();
        } else {
            BadgeManager.updateBadge(this, null);
        }
    }

    public void startRefreshing() {
        Logger.log("Refreshing", "startRefreshing: ");
        showProgress();
    }

    public void stopRefreshing() {
        Logger.log("Refreshing", "stopRefreshing: ");
        dismissProgress();
    }

    /**
     * Shows progress, then loads the app configuration. A tab bar builds the bottom bar; without
     * one, a network problem offers a retry that calls loadContent again, and any other failure
     * shows the result's error. stopRefreshing runs in every branch, so a retry shows progress
     * anew.
     */
    public void loadContent() {
        startRefreshing();

        AppConfigManager.getInstance().load(result -> {
            TabBarData bottomBar = AppConfigManager.getInstance().getTabBar();
            if (bottomBar != null) {
                updateBottomBar(bottomBar);
            } else {
                if (result.isNetworkIssue()) {
                    AlertDialogs.showNoInternetRetryAlert(this, (dialog, which) -> {
                        loadContent();
                    });
                } else {
                    result.showError(this);
                }
            }
            stopRefreshing();
        });
    }

    public void startUsageTracking() {
        Logger.log("STARTING", "Start usage");
        loadContent();
    }

    /**
     * Replaces the toolbar actions with an empty list.
     */
    public void clearActionBar() {
        if (actionBarView != null) {
            actionBarView.showActions(new ArrayList<>());
        }
    }

    /**
     * A logo wins over a title. Returns true only when something was shown; false when the view is
     * missing, result is null or it has neither logo nor title.
     */
    public boolean handleActionResult(MenuTitle result) {
        if (actionBarView != null) {
            if (result != null) {
                if (result.hasLogo()) {
                    refreshActionBar();
                    actionBarView.showLogoUrl(result.getLogo(), null, result.getTitle());
                    return true;
                } else if (result.hasTitle()) {
                    refreshActionBar();
                    actionBarView.showTitleText(result.getTitle());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * title must not be null, as trim is called on it. "$LOGO$" (ignoring surrounding spaces) or
     * an empty string shows the logo; anything else is shown as text, so " " has length 1 and is
     * displayed as a blank title.
     */
    public void setActionBarTitle(final String title) {
        refreshActionBar();
        if (actionBarView != null) {
            if (title.trim().equals("$LOGO$")) {
                updateLogo();
            } else if (title.length() > 0) {
                actionBarView.showTitleText(title);
            } else {
                updateLogo();
            }
        }
    }

    /**
     * False until the bottom bar has been built.
     */
    public boolean isBottomBarVisible() {
        if (bottomBarController != null) {
            return bottomBarController.isVisible();
        }
        return false;
    }

    /**
     * Enabled means the bar has more than one tab; false before it is built.
     */
    public boolean isBottomBarEnabled() {
        if (bottomBarController != null) {
            return !bottomBarController.hasSingleTab();
        }
        return false;
    }

    public void dismissBottomBar() {
        if (bottomBarController != null) {
            bottomBarController.hideIfVisible();
        }
    }

    public void resetBottomBar() {
        if (bottomBarController != null) {
            bottomBarController.restoreBottomBar();
        }
    }

    public void copyLinkToClipboard() {
        ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("link", MainActivity.getShareUrl());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, MallcommApplication.getStringResource(R.string.get_a_link_dialog_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The check uses identity (==), so passing the same TabBarData object again is skipped, while
     * an equal but distinct object rebuilds the bar and replaces navigationController.
     */
    public void updateBottomBar(TabBarData result) {
        Logger.log("MainActivity", "Update Bottom Bar");

        if (bottomBarController != null && bottomBarController.getTabsModel() == result) {
            Logger.log("MainActivity", "Update Bottom Bar: already done");
            return;
        }

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        FrameLayout contentFrame = findViewById(R.id.contentFrame);

        bottomBarController = new BottomBarHelper();
        navigationController = bottomBarController.setupTabBar(this, actionBarView, drawerLayout, contentFrame, result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the policy asked for by the login gate (request 200) is answered: the gate goes on
        if (requestCode == 200)
            requestPermissions();

        // Results are forwarded to the current fragment after the login gate check.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super is not called, so the system back behaviour is left entirely to navigationController
     * and a back press does nothing before the bottom bar exists.
     */
    @Override
    public void onBackPressed() {
        if (navigationController != null) {
            navigationController.onBackPressed();
        }
    }

    /**
     * setContentView must come before initActionBar, which looks up the action bar view; progress
     * stays visible until loadContent finishes, and registering with EventBus lets the onEvent
     * handlers refresh the toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initActionBar();

        Logger.log("MainActivity", "onCreate()");
        instance = this;
        startRefreshing();
        startAuthentication();

        EventBus.getDefault().register(this);
    }

    /**
     * Also called directly by initActionBar with the menu of a PopupMenu, so actionMenu exists
     * even before the system creates the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        actionMenu = new MenuActions(menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != null) {
                Drawable icon = item.getIcon();
                if (icon != null) {
                    // mutate gives the icon its own drawable state, so the tint does not change
                    // the same drawable where it is used elsewhere.
                    icon.mutate();
                    icon.setColorFilter(getResources().getColor(R.color.menuIconsColor), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        refreshActionBar();

        return true;
    }

    /**
     * Unregistering here balances the register in onCreate, so EventBus stops delivering to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        stopRefreshing();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
        if(instance == this) {
            instance = null;
        }
    }

    /**
     * Each of these events only makes the toolbar re-check which items fit the current state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListEmptyHandler action) {
        refreshActionBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MenuActions.ToolbarAction action) {
        refreshActionBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemSelectedEvent action) {
        refreshActionBar();
    }


    /**
     * Also called by setActualFragment with the launch intent. A pending MenuAction whose perform
     * returns true consumes the intent; otherwise the intent goes on to NotificationIntentHandler.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("MainActivity", "New Intent");

        if (intent.hasExtra("EXTRA_PENDING_ACTION")) {
            MenuAction action = (MenuAction) intent.getParcelableExtra("EXTRA_PENDING_ACTION");

            if (action != null) {
                if (action.perform(new ClickEvent())) {
                    return;
                }
            }
        }

        NotificationIntentHandler.getInstance().handleIntent(this, intent);
    }

    /**
     * Unknown item ids map to no action and are ignored; the super result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onNavigationClick();
        } else {
            MenuActions.ToolbarAction action = MenuActions.ToolbarAction.fromItemId(id);
            if (action != null) {
                onActionSelected(action);
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Search goes to the fragment when it handles it, otherwise it opens the category search when
     * canShowNotifications holds. MoreMenu navigates to the more-menu target with the "$LOGO$"
     * title and then tells the fragment. Notifications opens the notifications fragment and then
     * falls into default, so the fragment is also told.
     */
    public void onActionSelected(MenuActions.ToolbarAction action) {
        switch (action) {
            case Search:
                if (currentFragment != null && currentFragment.canHandleAction(MenuActions.ToolbarAction.Search)) {
                    currentFragment.handleAction(MenuActions.ToolbarAction.Search);
                } else if (canShowNotifications()) {
                    showCategoryFragment(new ClickEvent(), null);
                }
                break;
            case MoreMenu:
                MenuTarget.MORE_MENU.navigate(new ClickEvent(), "$LOGO$", 0, 0);
                if (currentFragment != null) {
                    currentFragment.handleAction(action);
                }
                break;
            case Notifications:
                showNotificationsFragment(new ClickEvent(), null);
                // Continue.
            default:
                if (currentFragment != null) {
                    currentFragment.handleAction(action);
                }
                break;
        }
    }

    /**
     * True only when the profile is approved, the session is valid, isNotApprovedAccount is true
     * and the current fragment has search enabled; false with no current fragment.
     */
    public boolean canShowNotifications() {
        if (ProfileHelper.getInstance().isApproved() && ProfileHelper.getInstance().hasValidSession()) {
            if (ProfileHelper.isNotApprovedAccount()) {
                if (currentFragment != null) {
                    return currentFragment.isSearchEnabled();
                }
            }
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; an empty array, as from a cancelled request,
        // leads to no action.
        switch (requestCode) {
            // Request 200 resumes the login flow and then also runs the request 400 handling
            // below.
            case 200:
                requestPermissions();
                // fall through
            case 400:
                // Avatar options open only if a ProfileFragment is still current when the grant
                // arrives.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(currentFragment != null) {
                        if(currentFragment instanceof ProfileFragment) {
                            ProfileFragment profileFragment = (ProfileFragment) currentFragment;
                            profileFragment.showAvatarOptions();
                        }
                    }
                }
                break;
            case 500:
                // Contacts are requested on the InviteByContactsFragment cached by
                // showDetailFragment, if it is still reachable.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    InviteByContactsFragment inviteByContactsFragment = detailFragmentRef.get();
                    if (inviteByContactsFragment != null) {
                        inviteByContactsFragment.requestContacts();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including each return from the background.
        AppUpdateHelper.getInstance().checkForUpdate(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.log("MainActivity", "onStop");
    }

    /**
     * currentFragment is set before refreshActionBar so the visibility checks see the new
     * fragment. A null fragment clears it without using up the launch intent.
     */
    public void setActualFragment(BaseFragment fragment) {
        Logger.log("MainActivity", "Change actual Fragment to: " + (fragment == null ? "(null)" : fragment.getAnalyticsName()));

        currentFragment = fragment;
        refreshActionBar();

        if (fragment != null) {
            fragment.onTabSelected();
            // the launch intent is handled once, as soon as the first fragment is shown
            if (!intentHandled) {
                Logger.log("MainActivity", "setActualFragment: check intent");
                onNewIntent(getIntent());
                intentHandled = true;
            }
        }
    }

    /**
     * Needs the layout set first; when the system has not yet created the options menu, one is
     * built from a PopupMenu so refreshActionBar has items to update.
     */
    public void initActionBar() {
        actionBarView = findViewById(R.id.custom_action_bar_view);
        actionBarView.setLogoCentering(MallcommApplication.getBooleanResource(R.bool.main_logo_centered));

        if (actionMenu == null) {
            onCreateOptionsMenu(new PopupMenu(this, null).getMenu());
        }

        refreshActionBar();
    }

    /**
     * Only PluginDataSubmit is reported as handled; every other alert type returns false.
     */
    @Override
    public boolean handlePluginEvent(TaskScheduler.AlertType type) {
        switch (type) {
            case PluginDataSubmit:
                return true;
        }

        return false;
    }

    /**
     * Resets LoginHelper, then runs the auth task with requestPermissions as its callback, so
     * login processing continues once authentication completes.
     */
    public void startAuthentication() {
        LoginHelper.reset();
        runAuthentication(this::requestPermissions);
    }

    /**
     * Continuation of the login flow, reached from the auth callback and from request code 200
     * results.
     */
    public void requestPermissions() {
        LoginHelper.getInstance().processLogin(this);
    }

    public void runAuthentication(final LoginTask.LoginCallback callback) {
        Logger.log("MainActivity", "run authentication task");

        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor.
        new AuthProfileTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hides progress before handing off to LogoutActivity and closing this screen.
     */
    public void logoutAndFinish() {
        stopRefreshing();
        LogoutActivity.logout(this);
        finish();
    }

}
