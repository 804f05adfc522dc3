/*
 * Checks the signed-in MainActivity: tabs, Back handling, the side drawer, toolbar actions, the
 * more menu, the account switch, settings, storage clearing, developer mode and push badges. Tests
 * change the backend's in-memory data before or during a flow to steer what the screens load. The
 * static helpers at the end are shared with FrameTest. tap sends real touch events, toolbarButton
 * scans the three action slots, drawerOpen and pull stand in for frames and animations that do not
 * run here, and tapTab clicks a tab by its index in TABS.
 */
package com.fenvaza.mallcomm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.Badging.BadgeFrame;
import com.fenvaza.mallcomm.Firebase.MyFirebaseMessagingService;
import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.fragment.SettingsFragment;
import com.fenvaza.mallcomm.fragment.dashboard.DashboardFragment;
import com.fenvaza.mallcomm.lists.FavouritesFragment;
import com.fenvaza.mallcomm.moremenu.MoreMenuFragment;
import com.fenvaza.mallcomm.prelogin.splash.SplashActivity;
import com.fenvaza.mallcomm.views.ActionBarButton;
import com.fenvaza.mallcomm.views.AvatarView;
import com.mallcommapp.klepierre.R;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen of a signed-in user: tabs, side drawer, toolbar, more menu, settings, badges. */
public class ShellTest extends AppTest {
    /**
     * Tab view ids in bar order; tests and tapTab use indexes 0 to 3, and any other index throws.
     */
    static final int[] TABS = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4};

    @Test
    public void aTabShowsItsScreen() {
        MainActivity main = signIn();
        shown(main, DashboardFragment.class);
        assertEquals("Favourites", ((TextView) main.findViewById(TABS[1]).findViewById(R.id.label)).getText().toString());
        tapTab(main, 1);
        shown(main, FavouritesFragment.class);
        tapTab(main, 3);
        shown(main, MoreMenuFragment.class);
    }

    @Test
    public void backReturnsThroughTheTabThenToTheFirstTabThenAsks() {
        MainActivity main = signIn();
        shown(main, DashboardFragment.class);
        tapTab(main, 3);
        click(text(main, "Settings"));
        shown(main, SettingsFragment.class);
        // Back first pops the screen pushed in the tab, then returns to the first tab, and only
        // then shows a dialog.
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
        // The left toolbar button opens the drawer, and the wait steps its slide along until it
        // reports open.
        click(main.findViewById(R.id.left_button));
        waitUntil(() -> drawerOpen(drawer));
        // a row's icon by its name in the icon set (IconHome.png: the stand-in's <api>/img/iphone/)
        ImageView home = ((View) text(main, "Home").getParent()).findViewById(R.id.icon);
        // The icon loads in the background, so the test waits for its drawable.
        waitUntil(() -> home.getDrawable() != null);
        backend.db.getJSONArray("sidebar").put(new JSONObject().put("target", "FAVOURITES").put("text", "Saved"));
        // The new sidebar row exists only in the backend until the pull reloads the rows.
        pull(drawer.findViewById(R.id.drawer_content).findViewById(R.id.swipeRefreshLayout));
        click(text(main, "Saved"));
        shown(main, FavouritesFragment.class);
        // Choosing a row also closes the drawer.
        waitUntil(() -> !drawerOpen(drawer));
    }

    @Test
    public void theToolbarOpensTheMoreMenuAndGetALinkCopiesTheLink() {
        MainActivity main = signIn();
        shown(main, DashboardFragment.class);
        String more = main.getString(R.string.action_more_menu);
        click(toolbarButton(main, more));
        shown(main, MoreMenuFragment.class);
        // On the more menu itself, its own toolbar action is hidden.
        assertNull(toolbarButton(main, more));
        click(text(main, "Get a link"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String device = Settings.Secure.getString(main.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The copied link is the web app URL, then "/app/links/", then the device's ANDROID_ID.
        assertEquals(main.getString(R.string.url_web_app) + "/app/links/" + device, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.get_a_link_dialog_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMoreMenuListsItsSectionsUnderTheProfileAndItsAvatar() throws Exception {
        backend.db.getJSONObject("avatars").put("101", new JSONObject().put("avatar_timestamp", 1700000100)
                .put("url", "http://localhost:8787/files/icons/tab.png"));
        MainActivity main = signIn();
        tapTab(main, 3);
        shown(main, MoreMenuFragment.class);
        for (String row : new String[]{"Anna Approved", "My account", "Settings", "Help", "Log out"}) text(main, row);
        AvatarView avatar = main.findViewById(R.id.profile_image);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // The check is on the bitmap's height once the avatar has loaded as a BitmapDrawable.
        assertEquals(24, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void choosingAnotherAccountMakesItPrimaryAndRestartsOnIt() throws Exception {
        // Copies the first account through its JSON text, so the new entry is independent, and
        // changes only its id, local and name.
        backend.db.getJSONArray("accounts").put(new JSONObject(backend.db.getJSONArray("accounts").getJSONObject(0).toString())
                .put("id", 1107).put("localid", 502).put("name", "Food Court"));
        MainActivity main = signIn();
        tapTab(main, 3);
        shown(main, MoreMenuFragment.class);
        // A touch tap on the profile row opens the account list.
        tap(text(main, "Anna Approved"));
        click(text(main, "Food Court"));
        Intent[] restart = new Intent[1];
        // The restart is recorded on the application, not the activity, so it is read from there.
        waitUntil(() -> (restart[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
        assertEquals(502, backend.db.getJSONArray("profiles").getJSONObject(0).getInt("primary_localid"));
        // the launcher's start again, on the chosen account
        next(Robolectric.buildActivity(SplashActivity.class, restart[0]).setup().get());
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
        assertEquals(502, ProfileHelper.getInstance().account.localId);
    }

    @Test
    public void theMoreMenuRetriesAfterAFailedLoad() throws Exception {
        // With the menu data removed the load fails and a retry dialog shows; the data is kept so
        // it can be put back.
        Object menu = backend.db.remove("more_menu");
        MainActivity main = signIn();
        tapTab(main, 3);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        backend.db.put("more_menu", menu);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        text(main, "Help");
    }

    @Test
    public void settingsShowTheAccountAndDeviceAndClearTickedStorage() throws Exception {
        MainActivity main = signIn();
        tapTab(main, 3);
        click(text(main, "Settings"));
        View settings = shown(main, SettingsFragment.class).getView();
        assertEquals("3", ((TextView) settings.findViewById(R.id.roleId).findViewById(R.id.valueTextView)).getText().toString());
        assertEquals(backend.db.getJSONArray("devices").getJSONObject(0).optString("id"),
                ((TextView) settings.findViewById(R.id.deviceId).findViewById(R.id.valueTextView)).getText().toString());
        File icons = new File(main.getCacheDir(), "icons");
        // Both calls return true only when the directory and the file are new, so the storage
        // screen starts with exactly one icon file.
        assertTrue(icons.mkdirs() && new File(icons, "IconStar.png").createNewFile());
        click(settings.findViewById(R.id.data_storage_usage_button));
        Activity storage = next(main);
        text(storage, "1 file");
        View title = storage.findViewById(R.id.icon_storage_title);
        // The row that follows the icon storage title in its parent list is the one ticked,
        // through its last child.
        ViewGroup list = (ViewGroup) title.getParent(), row = (ViewGroup) list.getChildAt(list.indexOfChild(title) + 1);
        row.getChildAt(row.getChildCount() - 1).performClick();
        click(text(storage, main.getString(R.string.storage_clear)));
        // Waits until the icon directory is empty and the file count is gone from the screen.
        waitUntil(() -> icons.list().length == 0 && find(storage.getWindow().getDecorView(), "1 file") == null);
    }

    @Test
    public void tenTapsOnTheDeviceIdUnlockTheDeveloperMode() {
        MainActivity main = signIn();
        tapTab(main, 3);
        click(text(main, "Settings"));
        View settings = shown(main, SettingsFragment.class).getView();
        for (int i = 0; i < 9; i++) click(settings.findViewById(R.id.deviceId));
        // Nine clicks leave the buttons hidden, the tenth shows them, and disabling hides them
        // again.
        assertEquals(View.GONE, settings.findViewById(R.id.dev_mode_buttons).getVisibility());
        click(settings.findViewById(R.id.deviceId));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.dev_mode_buttons).getVisibility());
        click(settings.findViewById(R.id.dev_mode_disable));
        assertEquals(View.GONE, settings.findViewById(R.id.dev_mode_buttons).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPushRaisesTheBadgesOfTheHomeTabAndItsMenuRowUntilTheSettingTurnsThemOff() {
        MainActivity main = signIn();
        shown(main, DashboardFragment.class);
        Map<String, String> push = new HashMap<>();
        // The push carries the app's own appid so it is accepted, along with a category and a
        // badge count of 3.
        push.put("appid", String.valueOf(main.getResources().getInteger(R.integer.appid)));
        push.put("categoryid", "2002");
        push.put("badge", "3");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(push).build());
        BadgeFrame home = main.findViewById(TABS[0]).findViewById(R.id.badge_frame);
        waitUntil(() -> home.getShownCount() == 3);
        tapTab(main, 3);
        View menu = shown(main, MoreMenuFragment.class).getView();
        BadgeFrame news = ((View) text(menu, "News").getParent()).findViewById(R.id.badgeFrame);
        assertEquals(3, news.getShownCount());
        // the row draws its badge (red by default)
        View row = (View) news.getParent();
        // createBitmap throws on a zero width or height, so the row must already be laid out.
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        // Scans every pixel, with i split into x = i % width and y = i / width; for a width of
        // 100, i = 250 is the pixel at (50, 2).
        assertTrue(IntStream.range(0, row.getWidth() * row.getHeight()).anyMatch(i -> drawn.getPixel(i % row.getWidth(), i / row.getWidth()) == Color.RED));
        click(text(main, "Settings"));
        shown(main, SettingsFragment.class).getView().findViewById(R.id.badgesSwitcher).performClick();
        // Turning the badges setting off clears the home tab's badge as well.
        assertEquals(0, home.getShownCount());
    }

    /** A finger's tap on the view's middle. */
    static void tap(View view) {
        // Finds the view's middle in window coordinates: a view at (10, 500) sized 200 by 80 is
        // tapped at (110, 540).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp and are sent to the root view, so the view that lies
            // at that point takes them, as with a real finger.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0));
        }
    }

    /** The toolbar's button of the title, once it shows; null when it doesn't. */
    static ActionBarButton toolbarButton(MainActivity main, String title) {
        // Checks the three action slots in order and returns the first visible one whose text
        // equals the title.
        for (int id : new int[]{R.id.action_button_0, R.id.action_button_1, R.id.action_button_2}) {
            ActionBarButton button = main.findViewById(id);
            if (button.getVisibility() == View.VISIBLE && title.equals(button.getText())) return button;
        }
        return null;
    }

    /** Whether the drawer is open, once its slide took the next step (Robolectric draws no frames). */
    static boolean drawerOpen(DrawerLayout drawer) {
        // computeScroll moves the drawer's slide one step, so a wait that repeats this call
        // eventually reaches the final state.
        drawer.computeScroll();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** A pull on the list: its refresh listener, as the end of the spinner's animation calls it (Robolectric runs no view animations). */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field by reflection; a missing field throws, and an unset
        // listener fails with a null pointer.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void aBottomBarWithoutItemsStillSignsIn() throws Exception {
        // An empty items array makes the bar create no tab views, while sign-in still reaches the
        // main screen.
        backend.db.getJSONObject("bottom_bar").put("items", new JSONArray());
        MainActivity main = signIn();
        assertNull(main.findViewById(TABS[0]));
    }

    /** Taps the tab, once the bar shows. */
    static void tapTab(MainActivity main, int index) {
        // The bar is built after sign-in, so the helper waits for the tab, and the assert fails if
        // the click is not handled.
        waitUntil(() -> main.findViewById(TABS[index]) != null);
        assertTrue(main.findViewById(TABS[index]).performClick());
    }
}
