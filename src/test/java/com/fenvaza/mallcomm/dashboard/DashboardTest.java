/*
 * Checks the classic home dashboard, a ViewPager of category grids, and what a tap on each seed
 * category opens. The static helpers here are how both dashboard test classes reach the app.
 * shown() finds the screen in the current tab, and waitFor() waits until a screen of a given type
 * is resumed. dashboard(), page(), label() and tap() read and press grid cells through each grid's
 * adapter. DashboardPlusTest imports these, so changing them affects both classes.
 */
package com.fenvaza.mallcomm.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.Policies.CategoryPolicyActivity;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.document.DocumentItemFragment;
import com.fenvaza.mallcomm.fragment.CategoryFragment;
import com.fenvaza.mallcomm.fragment.EmptyFragment;
import com.fenvaza.mallcomm.fragment.WebViewFragment;
import com.fenvaza.mallcomm.fragment.dashboard.DashboardFragment;
import com.fenvaza.mallcomm.fragment.lists.StoreListFragment;
import com.fenvaza.mallcomm.lists.CategoryContentFragment;
import com.fenvaza.mallcomm.lists.MyEventsFragment;
import com.fenvaza.mallcomm.lists.screens.ItemPagerFragment;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home dashboard: the seed categories (stubs/backend/seed/categories.json) on pages of nine,
 * and a tap opens a category's screen by its segue type.
 */
public class DashboardTest extends AppTest {

    @Test
    public void theDashboardShowsTheCategoriesOnPagesOfNine() {
        // Eighteen categories fill two pages of nine, and page(pager, 1) is the second grid.
        ViewPager pager = dashboard(signIn());
        GridView first = page(pager, 0), second = page(pager, 1);
        assertEquals(9, first.getAdapter().getCount());
        assertEquals("What's On", label(first, 0));
        assertEquals(9, second.getAdapter().getCount());
        assertEquals("Safety", label(second, 1));
        View logo = pager.getRootView().findViewById(R.id.centerLogo);
        // The centre logo appears after the pages, so it is waited for rather than asserted at
        // once.
        waitUntil(() -> logo.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTapOpensTheCategoryByItsSegueType() {
        MainActivity main = signIn();
        ViewPager pager = dashboard(main);
        GridView[] pages = {page(pager, 0), page(pager, 1)}; // kept: each screen replaces the dashboard
        // Each row is a page, a position and the screen type expected. The first page's position 8
        // is left out because it goes through a policy screen, which anAlertOrAPolicyComesFirst
        // covers.
        Object[][] opens = {
                {0, 0, CategoryFragment.class}, {0, 1, CategoryContentFragment.class}, {0, 2, CategoryContentFragment.class},
                {0, 3, ItemPagerFragment.class}, {0, 4, WebViewFragment.class}, {0, 5, DocumentItemFragment.class},
                {0, 6, StoreListFragment.class}, {0, 7, MyEventsFragment.class}, {1, 0, EmptyFragment.class}};
        for (Object[] open : opens) {
            // Each open replaces the dashboard, but the kept grids still take item clicks, so the
            // loop never returns to the home screen.
            tap(pages[(Integer) open[0]], (Integer) open[1]);
            waitFor(main, (Class<?>) open[2]);
        }
        // Managers is for another role
        assertEquals(main.getString(R.string.no_permission_to_content), text(shown(main), R.id.empty_message));
    }

    /** A sub-category grid (segue_sub) lists the visible children, and opens them. */
    @Test
    public void theSubCategoryGridListsTheChildrenAndOpensThem() {
        MainActivity main = signIn();
        tap(page(dashboard(main), 0), 0);
        // The first page's first cell is What's On, which opens a sub-category screen.
        CategoryFragment whatsOn = waitFor(main, CategoryFragment.class);
        ViewPager pager = whatsOn.getView().findViewById(R.id.viewPager);
        // The sub-category pager fills in after the fragment resumes, so its first grid is waited
        // for by its tag.
        waitUntil(() -> page(pager, 0) != null);
        GridView children = page(pager, 0);
        assertEquals(2, children.getAdapter().getCount()); // not the hidden Staff briefings
        assertEquals("Offers", label(children, 1));
        tap(children, 1);
        CategoryContentFragment offers = waitFor(main, CategoryContentFragment.class);
        // Position 1 in the children grid is Offers, whose category id is 2102.
        assertEquals(2102, offers.getCategory().id);
    }

    /**
     * A category with an alert shows it first; one with a policy opens once the policy is accepted,
     * and directly from then on.
     */
    @Test
    public void anAlertOrAPolicyComesFirst() {
        MainActivity main = signIn();
        ViewPager pager = dashboard(main);
        GridView first = page(pager, 0);
        // The second page's position 1 carries an alert, shown as a dialog once its
        // CategoryFragment opens.
        tap(page(pager, 1), 1);
        waitFor(main, CategoryFragment.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Read before your shift.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        tap(first, 8);
        // The policy category starts CategoryPolicyActivity instead of replacing the tab's screen,
        // and next(main) takes that started activity.
        CategoryPolicyActivity policy = next(main);
        // The accept button is pressed only once the policy page has been loaded into the WebView.
        waitUntil(() -> shadowOf((WebView) policy.findViewById(R.id.policy_web)).getLastLoadDataWithBaseURL() != null);
        clickOn(policy, R.id.policy_accept);
        WebViewFragment rules = waitFor(main, WebViewFragment.class);
        // Accepting opens the WebViewFragment in the tab and finishes the policy activity.
        assertTrue(policy.isFinishing());
        // accepted: the next tap opens the category directly
        tap(first, 8);
        // A new WebViewFragment, not the one kept in rules, shows the tap was handled again; no
        // started activity proves the policy was skipped.
        waitUntil(() -> shown(main) != rules && shown(main) instanceof WebViewFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** After the periodic re-login (which empties the session's categories) the alert still comes first. */
    @Test
    public void aCategorysAlertComesFirstAfterTheRelogin() throws Exception {
        // Entry 4 of the seed's categories is the first page's position 4, which opens a
        // WebViewFragment; here it is also given an alert.
        backend.db.getJSONArray("categories").getJSONObject(4).put("alert_title", "Website").put("alert_message", "Opens our site.");
        MainActivity main = signIn();
        DashboardFragment home = waitFor(main, DashboardFragment.class);
        // Both grids are taken before the re-login, which empties the categories the grids were
        // built from.
        GridView first = page(dashboard(main), 0), second = page(dashboard(main), 1);
        // Eleven resumes of the home screen bring on the re-login here, and the wait below
        // confirms it by the empty category list.
        for (int tick = 0; tick < 11; tick++) DashboardPlusTest.pauseAndResume(home); // a tick each time it shows
        waitUntil(() -> ContentManager.getInstance().getCategories().isEmpty());
        tap(second, 1);
        waitFor(main, CategoryFragment.class);
        // Both alerts must still show even though the session's categories are now empty.
        alert("Read before your shift.");
        tap(first, 4);
        waitFor(main, WebViewFragment.class);
        alert("Opens our site.");
    }

    static void alert(String message) {
        // Every dialog still showing is checked, and the message may be anywhere in its window.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(alert -> alert.isShowing()
                && find(alert.getWindow().getDecorView(), message) != null));
    }

    /** The home tab's dashboard, once its pages are in. */
    static ViewPager dashboard(MainActivity main) {
        DashboardFragment dashboard = waitFor(main, DashboardFragment.class);
        ViewPager pager = dashboard.getView().findViewById(R.id.viewPager);
        // The second page's grid tag being present means both grids exist, so page(pager, 0) and
        // page(pager, 1) find views.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pager.findViewWithTag("MyGridView1") != null);
        return pager;
    }

    static GridView page(ViewPager pager, int page) {
        // Grids are tagged MyGridView0, MyGridView1 and so on by page; this returns null until
        // that page's view exists.
        return pager.findViewWithTag("MyGridView" + page);
    }

    static String label(GridView grid, int position) {
        // The adapter builds a fresh cell view, so the label comes from the adapter's data even
        // when the cell is off screen.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.iconText)).getText().toString();
    }

    static void tap(GridView grid, int position) {
        // A fresh cell view from the adapter is passed, with the position used as both position
        // and id, to the grid's item click listener.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** The screen shown in the current tab. */
    static Fragment shown(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // The tab fragment in contentContainer hosts its screens in its child manager under
        // home_container. This returns null while no tab is attached.
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.home_container);
    }

    @SuppressWarnings("unchecked")
    static <T> T waitFor(MainActivity main, Class<T> type) {
        // The screen must be of the type and also resumed, so callers can use its view at once.
        waitUntil(() -> type.isInstance(shown(main)) && shown(main).isResumed());
        return (T) shown(main);
    }

    static String text(Fragment fragment, int id) {
        // This throws a cast exception if the id is not a TextView in the fragment's view.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
