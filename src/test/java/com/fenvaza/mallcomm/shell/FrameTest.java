/*
 * Checks the frame MainActivity draws around each screen: the bottom bar, the toolbar's logo or
 * title, the Back button and the toolbar actions. Each test signs in, moves to a screen through
 * the tabs or the more menu, and then waits for the frame to match. The helpers come from
 * ShellTest: tap sends real touch events, so layout decides what a tap hits, and toolbarButton
 * finds an action by its title. Backend data changed during a test shows whether a refresh really
 * reloads.
 */
package com.fenvaza.mallcomm.shell;

import static com.fenvaza.mallcomm.shell.ShellTest.tap;
import static com.fenvaza.mallcomm.shell.ShellTest.tapTab;
import static com.fenvaza.mallcomm.shell.ShellTest.toolbarButton;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.fragment.SettingsFragment;
import com.fenvaza.mallcomm.fragment.dashboard.DashboardFragment;
import com.fenvaza.mallcomm.fragment.invite.InviteByContactsFragment;
import com.fenvaza.mallcomm.fragment.lists.NotificationsFragment;
import com.fenvaza.mallcomm.lists.CategoryContentFragment;
import com.fenvaza.mallcomm.moremenu.MoreMenuFragment;
import com.fenvaza.mallcomm.profile.InviteTest;
import com.fenvaza.mallcomm.views.CenteringTextLayout;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The main screen's frame around each screen: the bottom bar, and the toolbar's title, Back and actions. */
public class FrameTest extends AppTest {

    @Test
    public void aButtonAtTheFootOfAScreenTakesAFingersTapAboveTheBar() {
        // Registers a contacts provider and grants the read permission, so the invite screen can
        // list contacts.
        Robolectric.setupContentProvider(InviteTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = signIn();
        tapTab(main, 3);
        click(text(main, "Invite colleagues"));
        View invite = shown(main, InviteByContactsFragment.class).getView();
        text(main, "Ann Lee");
        // Touch events at the button's middle reach it only if nothing covers that point, such as
        // the bar, unlike performClick, which ignores layout.
        tap(invite.findViewById(R.id.done_button));
        Intent[] sms = new Intent[1];
        // The started intent is caught in a one-slot array, since the lambda cannot assign a
        // local.
        waitUntil(() -> (sms[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, sms[0].getAction());
    }

    @Test
    public void eachScreenShowsItsTitleOrTheLogo() {
        MainActivity main = signIn();
        shown(main, DashboardFragment.class);
        View logo = main.findViewById(R.id.logo_image_frame);
        // The dashboard shows the logo, while a pushed screen such as Settings shows its title
        // instead.
        waitUntil(() -> logo.getVisibility() == View.VISIBLE);
        tapTab(main, 3);
        click(text(main, "Settings"));
        shown(main, SettingsFragment.class);
        CenteringTextLayout title = main.findViewById(R.id.title_text_layout);
        // contentEquals compares the layout's CharSequence text with the string resource.
        waitUntil(() -> title.isShown() && main.getString(R.string.title_activity_settings).contentEquals(title.getText()));
    }

    @Test
    public void aScreenPushedInsideATabShowsBackAndBackReturns() {
        MainActivity main = signIn();
        tapTab(main, 3);
        shown(main, MoreMenuFragment.class);
        View left = main.findViewById(R.id.left_button);
        // Back is hidden at a tab's root, shows once a screen is pushed inside the tab, and hides
        // again after returning.
        assertEquals(View.GONE, left.getVisibility());
        click(text(main, "Settings"));
        shown(main, SettingsFragment.class);
        assertEquals(View.VISIBLE, left.getVisibility());
        click(left);
        shown(main, MoreMenuFragment.class);
        assertEquals(View.GONE, left.getVisibility());
    }

    @Test
    public void aListShowsRefreshAndRefreshReloadsIt() throws Exception {
        MainActivity main = signIn();
        tapTab(main, 3);
        click(text(shown(main, MoreMenuFragment.class).getView(), "News"));
        shown(main, CategoryContentFragment.class);
        text(main, "Food court reopens");
        // The title is changed after the list is shown, so seeing the new one proves the refresh
        // reloaded it.
        backend.db.getJSONArray("items").getJSONObject(0).put("title", "Food court closed");
        String refresh = main.getString(R.string.action_refresh);
        waitUntil(() -> toolbarButton(main, refresh) != null);
        click(toolbarButton(main, refresh));
        text(main, "Food court closed");
    }

    @Test
    public void theDefaultAccountSeesSearchAndNotifications() {
        MainActivity main = signIn();
        shown(main, DashboardFragment.class);
        String search = main.getString(R.string.action_search), notifications = main.getString(R.string.notifications);
        // The default account gets both actions; the test waits for them because the toolbar fills
        // in after sign-in.
        waitUntil(() -> toolbarButton(main, search) != null && toolbarButton(main, notifications) != null);
        click(toolbarButton(main, notifications));
        shown(main, NotificationsFragment.class);
    }
}
