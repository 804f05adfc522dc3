/*
 * Drives the Dashboard Plus home tab and checks its tiles against the backend seed. Each test
 * calls start(), which points the bottom bar's first item at DASHBOARD_PLUS before signing in and
 * waits for the grid's four tiles. tile() then finds a tile by its title so it can be clicked.
 * DashboardTest supplies shown(), waitFor() and text(), and pauseAndResume() is shared back to it
 * for its re-login ticks.
 */
package com.fenvaza.mallcomm.dashboard;

import static com.fenvaza.mallcomm.dashboard.DashboardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MainFragments.DashboardPlusFragment.Views.ActionsView;
import com.fenvaza.mallcomm.fragment.CategoryFragment;
import com.fenvaza.mallcomm.fragment.EmptyFragment;
import com.fenvaza.mallcomm.fragment.dashboard2.DashboardPlusFragment;
import com.fenvaza.mallcomm.items.detail.StreamDetailsFragment;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.Backend;

/**
 * Dashboard Plus on the home tab: the centre's tiles from app_config/dashboard, each performing
 * its action.
 */
public class DashboardPlusTest extends AppTest {

    @Test
    public void theTilesShowAndATapPerformsTheTileAction() throws Exception {
        MainActivity main = start();
        // The link tile copies MainActivity.getShareUrl() to the clipboard, and the first clip
        // item's text must equal it exactly.
        tile(main, "Get a link").performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(MainActivity.getShareUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The same activity stays in use, so this tile's action replaces the dashboard in the tab
        // with a CategoryFragment.
        tile(main, "What's On").performClick();
        waitFor(main, CategoryFragment.class);
    }

    /** The notifications tile pages through the user's latest notifications; a page opens its item. */
    @Test
    public void theNotificationsTilePagesThroughTheNotifications() throws Exception {
        MainActivity main = start();
        // The notifications tile holds its own ViewPager inside the dashboard's view, and the seed
        // gives it two notifications.
        ViewPager pages = DashboardTest.shown(main).getView().findViewById(R.id.viewPager);
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        pages.setCurrentItem(1);
        // Setting the page alone does not attach the second page's view; waiting for two children
        // is what makes getChildAt(1) the second page.
        waitUntil(() -> pages.getChildCount() == 2);
        View page = pages.getChildAt(1);
        assertEquals("Staff briefing notes", ((TextView) page.findViewById(R.id.headerTextView)).getText().toString());
        page.performClick();
        // Tapping the page opens the notification's item, passed to StreamDetailsFragment under
        // the stream_id argument.
        assertEquals(3004, waitFor(main, StreamDetailsFragment.class).getArguments().getInt("stream_id"));
    }

    @Test
    public void theNotificationsTileShowsAsManyAsItsCount() throws Exception {
        // The first tile is the notifications tile. With a count of 2 and five notifications
        // flagged, only two pages must show, so the count caps the pager.
        backend.db.getJSONArray("dashboard_tiles").getJSONObject(0).put("count", 2);
        for (int i = 0; i < 5; i++) backend.db.getJSONArray("items").getJSONObject(i).put("notification", true);
        MainActivity main = start();
        ViewPager pages = DashboardTest.shown(main).getView().findViewById(R.id.viewPager);
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void offlineATileShowsThatThereIsNoConnection() throws Exception {
        MainActivity main = start();
        // The tile is looked up while the backend still answers; stopping it afterwards means only
        // the click meets the lost connection.
        View news = tile(main, "Centre news");
        Backend.stop();
        news.performClick();
        EmptyFragment offline = waitFor(main, EmptyFragment.class);
        // The offline screen takes its title from the tile and its message from the
        // no_internet_connection string.
        assertEquals("Centre news", DashboardTest.text(offline, R.id.empty_title));
        assertEquals(main.getString(R.string.no_internet_connection), DashboardTest.text(offline, R.id.empty_message));
    }

    /** Showing the screen again refreshes its tiles only once five minutes have passed. */
    @Test
    @Config(instrumentedPackages = "com.fenvaza.mallcomm.fragment.dashboard2") // its clock is the test's
    public void theTilesRefreshAtMostEveryFiveMinutes() throws Exception {
        MainActivity main = start();
        DashboardPlusFragment dashboard = waitFor(main, DashboardPlusFragment.class);
        View loading = dashboard.getView().findViewById(R.id.progressBar);
        // The first load must finish before the clock advances, or the progress bar seen later
        // could still belong to that load.
        waitUntil(() -> loading.getVisibility() != View.VISIBLE);
        // Four minutes in, a resume must not reload, so the progress bar stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        pauseAndResume(dashboard);
        assertNotEquals(View.VISIBLE, loading.getVisibility());
        // One more minute makes five in all, and the next resume shows the progress bar again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        pauseAndResume(dashboard);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    /** Signs in with Dashboard Plus as the home tab, and waits for its tiles. */
    MainActivity start() throws Exception {
        // This must run before signIn(), since the home tab is taken from the bottom bar's first
        // item in the backend's data.
        backend.db.getJSONObject("bottom_bar").getJSONArray("items").getJSONObject(0).put("target", "DASHBOARD_PLUS");
        MainActivity main = signIn();
        ViewGroup grid = waitFor(main, DashboardPlusFragment.class).getView().findViewById(R.id.gridLayout);
        // Four tiles is the seed's dashboard, and tile() relies on all of them being present.
        waitUntil(() -> grid.getChildCount() == 4);
        return main;
    }

    static void pauseAndResume(Fragment fragment) {
        // Capping the fragment at STARTED pauses it, and raising it to RESUMED resumes it;
        // commitNow runs each step at once, so the resume logic has run before this returns.
        fragment.getParentFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
        fragment.getParentFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
    }

    static View tile(MainActivity main, String title) {
        ViewGroup grid = DashboardTest.shown(main).getView().findViewById(R.id.gridLayout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // Only ActionsView children count as tiles. contentEquals compares by characters, so
            // styled CharSequence titles still match.
            if (tile instanceof ActionsView && title.contentEquals(((TextView) tile.findViewById(R.id.titleTextView)).getText()))
                return tile;
        }
        // A missing title fails the test here, rather than later with a null click.
        throw new AssertionError("no tile " + title);
    }
}
