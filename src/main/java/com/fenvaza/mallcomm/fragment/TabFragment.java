/*
 * Acts as one tab, keeping its own stack of screens in home_container through the child fragment
 * manager. changeFragment replaces the shown screen in a task posted to a Handler. Each screen
 * goes on the back stack under its analytics name, which is also its fragment tag, and
 * getTopFragment finds the top screen by that tag. hasCustomAction handles back: it lets the
 * current screen act first, then pops one entry while more than one remains. onCreate starts the
 * menu child's navigation, so setMenuChild and setTabIndex must be called before the fragment is
 * created.
 */
package com.fenvaza.mallcomm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.stream.config.MenuChild;
import com.fenvaza.mallcomm.stream.config.MenuTitle;
import com.fenvaza.mallcomm.profile.ProfileFragment;
import com.fenvaza.mallcomm.moremenu.MoreMenuFragment;

public class TabFragment extends BaseFragment {

    private static String TAG = "TabFragment";
    private FragmentManager fragmentManager;
    /**
     * The screen last shown, set after a committed transaction or a back pop; it gets badge
     * updates and the first chance to handle back.
     */
    private BaseFragment currentFragment;
    /**
     * Set by setMenuChild; while null, onCreate doesn't navigate and the title and presenter are
     * null.
     */
    private MenuChild menuChild;
    /**
     * Used as the ClickEvent index in onCreate.
     */
    private int tabIndex;
    private String historyTag;

    @Override
    public String getAnalyticsName() {
        return TAG;
    }

    @Override
    public MenuTitle getPresenter() {
        if (this.menuChild != null) {
            return this.menuChild.getMenuTitle();
        }

        return null;
    }

    @Override
    public String getTitle() {
        // A menu title without its own title text yields null.
        if (this.menuChild != null && this.menuChild.getMenuTitle().hasTitle()) {
            return this.menuChild.getMenuTitle().getTitle();
        }

        return null;
    }

    @Override
    public boolean hasCustomAction() {
        // Allow current fragment to handle back action first
        if (currentFragment != null && currentFragment.hasCustomAction()) {
            return true;
        }

        BaseFragment topFragment = getTopFragment();

        if (topFragment != null) {
            logTab("BACK before: " + topFragment.getAnalyticsName());
        }

        //When there is no history, delegate back action
        if (fragmentManager != null) {

            // With zero or one entry the tab is at its root, so back is left to the caller without
            // popping.
            if (fragmentManager.getBackStackEntryCount() <= 1) {
                return false;
            }

            // With exactly two entries this pop returns to the root, so the toolbar navigation is
            // refreshed first.
            if (fragmentManager.getBackStackEntryCount() <= 2) {

                this.updateToolbarNavigation();
            }

            // The immediate pop lets getTopFragment below see the new top; for example, stack [A,
            // B, C] loses C and B becomes current.
            fragmentManager.popBackStackImmediate(); //Try to pop from backstack
        }

        topFragment = getTopFragment();
        if (topFragment != null) {
            this.currentFragment = topFragment;

            MainActivity mainActivity = MainActivity.getInstance();
            if (mainActivity != null) {
                mainActivity.setActualFragment(topFragment);
            }

            logTab("BACK after: " + topFragment.getAnalyticsName());

            return true;
        } else {

            return false;
        }
    }

    @Override
    public void onBadgeUpdate() {
        super.onBadgeUpdate();
        if (currentFragment != null) {
            currentFragment.onBadgeUpdate();
        }
    }

    @Override
    public boolean shouldShowBadge() {
        // Reports the child's badge only while the tab shows its root screen; deeper screens give
        // false.
        if (currentFragment != null && !hasMultipleEntries()) {
            return currentFragment.shouldShowBadge();
        } else {
            return false;
        }
    }

    public void logTab(String debugText) {
        Logger.log(TAG, debugText);
    }

    public boolean hasMultipleEntries() {
        return (this.fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // the tab's own back stack: the fragments in its home_container
        this.fragmentManager = getChildFragmentManager();
    }

    /**
     * Synchronized covers only the checks and the posting; the transaction itself runs later on
     * the handler.
     */
    public synchronized void changeFragment(BaseFragment newFragment) {
        logTab("change fragment to: " + (null != newFragment ? newFragment.getAnalyticsName() : "(null)"));

        if (null == fragmentManager) {
            logTab("fragment manager is null");
            return;
        }

        // Without a valid session, any target other than the more-menu or profile screen, null
        // included, becomes an EmptyFragment.
        if (!ProfileHelper.getInstance().hasValidSession()
                && !(newFragment instanceof MoreMenuFragment)
                && !(newFragment instanceof ProfileFragment)) {
            newFragment = new EmptyFragment();
        }

        if (newFragment != null) {
            // The outgoing screen's onSaveInstanceState runs before it is replaced.
            saveCurrentState();
            final BaseFragment finalTarget = newFragment;
            // Handler() binds to the calling thread's looper, so the transaction runs after the
            // current work on that thread finishes.
            new Handler().post(() -> {
                logTab("Fragment transaction for: " + finalTarget.getAnalyticsName());
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The analytics name is both tag and back-stack name; getTopFragment and popToTab
                // depend on the two matching.
                transaction.replace(R.id.home_container, finalTarget, finalTarget.getAnalyticsName());
                transaction.addToBackStack(finalTarget.getAnalyticsName());
                transaction.commit();
                // Runs the commit now, so the new screen is in place before it becomes
                // currentFragment.
                fragmentManager.executePendingTransactions();

                logTab("Fragment transaction committed for : " + finalTarget.getAnalyticsName());

                TabFragment.this.currentFragment = finalTarget;

                MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity != null) {
                    mainActivity.setActualFragment(finalTarget);
                }

                logTab("Change fragment completed for: " + TabFragment.this.currentFragment.getAnalyticsName());
            });
        } else {
            Logger.error(TAG, "Fragment is null");
        }
    }

    public BaseFragment getTopFragment() {
        BaseFragment fragment = null;
        if (this.fragmentManager != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // The last index is the top of the stack.
                FragmentManager.BackStackEntry frg = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                logTab("BACK: " + frg.getName());
                fragment = (BaseFragment) fragmentManager.findFragmentByTag(frg.getName());
            }
        } else {
            logTab("BACK: Manager is null!!!");
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("TABS", "onCreate");

        // Navigation starts only if a menu child was set before creation.
        if (this.menuChild != null) {
            Logger.log("TABS", "DO ACTION");
            ClickEvent event = new ClickEvent(this.tabIndex);
            event.setInitial(true);
            this.menuChild.navigate(event);
        }
    }

    public void popToTab(String target) {
        if (MainActivity.getInstance() != null) {
            int count = fragmentManager.getBackStackEntryCount();

            // Scans from the oldest entry upward; the first name starting with target is popped
            // along with everything above it. For example, [Home, Cat/1, Cat/2] with "Cat" leaves
            // [Home].
            for (int entry = 0; entry < count; entry++) {
                FragmentManager.BackStackEntry backStack = fragmentManager.getBackStackEntryAt(entry);
                String fragmentName = backStack.getName();

                if (fragmentName != null && fragmentName.startsWith(target)) {
                    // popBackStack is asynchronous, so the stack changes after this method
                    // returns.
                    fragmentManager.popBackStack(backStack.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                }
            }
        }
    }

    public void removeFragment(Fragment fragment) {
        if (MainActivity.getInstance() != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.remove(fragment);
            transaction.commit();
        }
    }

    public void saveCurrentState() {
        if (null != currentFragment) {
            logTab("saveState, call onSaveInstanceState() for: " + currentFragment.getAnalyticsName());
            currentFragment.onSaveInstanceState(new Bundle());
        } else {
            logTab("saveState, currentFragment == null!!!");
        }
    }

    public void setMenuChild(MenuChild menuChild) {
        // A null argument is ignored with a warning, keeping any earlier menu child.
        if (menuChild != null) {
            this.menuChild = menuChild;
        } else {
            Logger.warn(TAG, "We have TabFragment without MenuChild!!!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab, container, false);
    }

    public void setTabIndex(int index) {
        this.tabIndex = index;
    }

    /**
     * The name of this tab's entry in the activity's back stack, such as "2:TabFragment".
     */
    public void setHistoryTag(String historyTag) {
        this.historyTag = historyTag;
    }

    public String getHistoryTag() {
        return historyTag;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean isLongRefreshable() {
        return false;
    }

    @Override
    public boolean isEmptyContent() {
        return false;
    }
}
