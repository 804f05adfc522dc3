package com.fenvaza.mallcomm.dashboard;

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

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MainFragments.DashboardPlusFragment.Views.ActionsView;
import com.fenvaza.mallcomm.fragment.dashboard2.DashboardPlusFragment;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Dashboard Plus: the centre's tiles from app_config/dashboard, each performing its action. */
public class DashboardPlusTest extends AppTest {

    @Test
    public void theTilesShowAndATapPerformsTheTileAction() {
        MainActivity main = signIn();
        DashboardTest.show(main, new DashboardPlusFragment());
        ViewGroup grid = main.findViewById(R.id.gridLayout);
        waitUntil(() -> grid.getChildCount() == 4);
        View link = tile(grid, "Get a link");
        link.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(MainActivity.getShareUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Showing the screen again refreshes its tiles only once five minutes have passed. */
    @Test
    @Config(instrumentedPackages = "com.fenvaza.mallcomm.fragment.dashboard2") // its clock is the test's
    public void theTilesRefreshAtMostEveryFiveMinutes() {
        MainActivity main = signIn();
        DashboardPlusFragment dashboard = new DashboardPlusFragment();
        DashboardTest.show(main, dashboard);
        ViewGroup grid = main.findViewById(R.id.gridLayout);
        waitUntil(() -> grid.getChildCount() == 4);
        View loading = grid.findViewById(R.id.progressBar);
        waitUntil(() -> loading.getVisibility() != View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        pauseAndResume(main, dashboard);
        assertNotEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        pauseAndResume(main, dashboard);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    static void pauseAndResume(MainActivity main, Fragment fragment) {
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
    }

    static View tile(ViewGroup grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (tile instanceof ActionsView && title.contentEquals(((TextView) tile.findViewById(R.id.titleTextView)).getText()))
                return tile;
        }
        throw new AssertionError("no tile " + title);
    }
}
