/*
 * Tests inviting people from the device's contacts. A fake contacts provider is registered under
 * the real contacts authority, so the invite screen's queries read its rows. The first test goes
 * through the permission request and grant, then sends an SMS invite from the phone tab and a mail
 * invite from the e-mail tab after a search. Both invites carry the same message with the share
 * URL. The second test presses Done before any permission is given and expects nothing to happen.
 */
package com.fenvaza.mallcomm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.appcompat.widget.SearchView;

import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.fragment.invite.InviteByContactsFragment;
import com.google.android.material.tabs.TabLayout;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Invite by contacts: the device's contacts, once allowed, get an SMS or a mail with the share link. */
public class InviteTest extends ProfileAreaTest {

    /** The device's address book: two people, a phone number each, one e-mail address. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Each row is built to fit the caller's projection. MatrixCursor.addRow throws if the
         * number of values differs from the number of columns, so the caller is expected to ask
         * for two columns: a name and a number or address. The phone URI gets two phone rows, and
         * any other URI gets the single e-mail row.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor rows = new MatrixCursor(columns);
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                rows.addRow(new Object[]{"Ann Lee", "+44 7700 900201"});
                rows.addRow(new Object[]{"Bob Hart", "+44 7700 900202"});
            } else {
                rows.addRow(new Object[]{"Bob Hart", "bob@harbour.test"});
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void chosenContactsAreInvitedBySmsOrMail() {
        // The provider has to be registered before sign-in, or the fragment's contact queries
        // would not reach these rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity main = signIn();
        fromMoreMenu(main, "Invite colleagues");
        InviteByContactsFragment invite = shown(main, InviteByContactsFragment.class);
        // the app asks for the contacts; the user allows it
        assertEquals(500, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Granting the permission does not send the callback here, so the result is delivered by
        // hand. Only after that does the fragment load the contacts.
        main.onRequestPermissionsResult(500, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        String message = "Join us on Mallcomm: " + MainActivity.getShareUrl();
        // a phone number
        text(main, "Ann Lee").performClick();
        click(invite.getView().findViewById(R.id.done_button));
        // An SMS invite is an ACTION_VIEW intent. Its data is "sms:" followed by the number
        // exactly as the provider gave it, and the text is in the "sms_body" extra.
        Intent sms = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("sms:+44 7700 900201", sms.getDataString());
        assertEquals(message, sms.getStringExtra("sms_body"));
        // an e-mail address, found by searching
        ((TabLayout) invite.getView().findViewById(R.id.tab_view)).getTabAt(1).select();
        ((SearchView) invite.getView().findViewById(R.id.searchView)).setQuery("bob", true);
        text(main, "Bob Hart").performClick();
        click(invite.getView().findViewById(R.id.done_button));
        // A mail invite is sent through a chooser, so the real mail intent is read from the
        // chooser's EXTRA_INTENT.
        Intent mail = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail URI's scheme-specific part is the address, followed by "?" and the query, so
        // splitting on "?" leaves the address alone.
        assertEquals("bob@harbour.test", mail.getData().getSchemeSpecificPart().split("\\?")[0]);
        // The encoded query is attached to a throwaway hierarchical URI so that getQueryParameter
        // can decode the body parameter.
        assertEquals(message, Uri.parse("x://?" + mail.getData().getEncodedQuery()).getQueryParameter("body"));
    }

    @Test
    public void doneBeforeTheContactsAreAllowedDoesNothing() {
        MainActivity main = signIn();
        fromMoreMenu(main, "Invite colleagues");
        InviteByContactsFragment invite = shown(main, InviteByContactsFragment.class);
        // the contacts are not allowed yet, so no list is shown; the tap must not crash the app
        click(invite.getView().findViewById(R.id.done_button));
        // The fragment must still be showing after the tap; finishing or crashing would fail the
        // test.
        assertTrue(invite.isVisible());
    }
}
