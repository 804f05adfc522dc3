package com.fenvaza.mallcomm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.fragment.SettingsFragment;
import com.fenvaza.mallcomm.fragment.dashboard.DashboardFragment;
import com.fenvaza.mallcomm.lists.FavouritesFragment;
import com.fenvaza.mallcomm.moremenu.MoreMenuFragment;
import com.mallcommapp.klepierre.R;

import org.json.JSONObject;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen of a signed-in user: tabs, side drawer, toolbar, more menu, settings, badges. */
public class ShellTest extends AppTest {
    static final int[] TABS = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4};

    @Test
    public void aTabShowsItsScreen() {
        MainActivity main = signIn();
        shown(main, DashboardFragment.class);
        assertEquals("Favourites", ((TextView) main.findViewById(TABS[1]).findViewById(R.id.label)).getText().toString());
        main.findViewById(TABS[1]).performClick();
        shown(main, FavouritesFragment.class);
        main.findViewById(TABS[3]).performClick();
        shown(main, MoreMenuFragment.class);
    }

    @Test
    public void backReturnsThroughTheTabThenToTheFirstTabThenAsks() {
        MainActivity main = signIn();
        shown(main, DashboardFragment.class);
        main.findViewById(TABS[3]).performClick();
        click(text(main, "Settings"));
        shown(main, SettingsFragment.class);
        main.onBackPressed();
        shown(main, MoreMenuFragment.class);
        main.onBackPressed();
        shown(main, DashboardFragment.class);
        main.onBackPressed();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDrawerRowOpensItsTargetAndAPullReloadsTheRows() throws Exception {
        setting(R.string.side_bar_style, "drawer");
        MainActivity main = signIn();
        shown(main, DashboardFragment.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        click(main.findViewById(R.id.left_button));
        waitUntil(() -> drawerOpen(drawer));
        backend.db.getJSONArray("sidebar").put(new JSONObject().put("target", "FAVOURITES").put("text", "Saved"));
        pull(drawer.findViewById(R.id.drawer_content).findViewById(R.id.swipeRefreshLayout));
        click(text(main, "Saved"));
        shown(main, FavouritesFragment.class);
        waitUntil(() -> !drawerOpen(drawer));
    }

    /** Whether the drawer is open, once its slide took the next step (Robolectric draws no frames). */
    static boolean drawerOpen(DrawerLayout drawer) {
        drawer.computeScroll();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** A pull on the list: its refresh listener, as the end of the spinner's animation calls it (Robolectric runs no view animations). */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Waits until a screen of the type shows, and returns it. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        Object[] found = new Object[1];
        waitUntil(() -> (found[0] = find(main.getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isVisible()) continue;
            if (type.isInstance(fragment)) return fragment;
            Fragment inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Waits until a view shows the text, and returns it. */
    static View text(MainActivity main, String text) {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(main.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view or the first clickable view around it. */
    static void click(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        assertTrue(view.performClick());
    }
}
