/*
 * Loads contacts on a new background thread and posts the lists to the main thread, where they
 * replace the fragment's lists. Phone numbers are read first, then e-mail addresses, each into its
 * own list. read does the querying for both kinds, ordered by name and without repeated addresses.
 */
package com.fenvaza.mallcomm.auth;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.fragment.invite.ContactItem;
import com.fenvaza.mallcomm.fragment.invite.InviteByContactsFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the device's contacts (needs the contacts permission) off the main thread: one entry per
 * phone number and per e-mail address, sorted by name, then hands them to the invite screen.
 */
public class ContactsLoader {

    public static void load(final InviteByContactsFragment fragment) {
        final ContentResolver resolver = MallcommApplication.getInstance().getContentResolver();
        new Thread(() -> {
            final ArrayList<ContactItem> phones = new ArrayList<>();
            final ArrayList<ContactItem> emails = new ArrayList<>();
            // Both reads share one try block, so a SecurityException during the phone read also
            // skips the e-mail read.
            try {
                read(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, phones);
                read(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY, ContactsContract.CommonDataKinds.Email.ADDRESS, emails);
            } catch (SecurityException e) {
                // No permission: the lists stay empty.
                MallcommApplication.reportException(e);
            }
            // The lists and views are touched only on the main thread. The lists are replaced even
            // if the fragment is no longer added, but refreshList runs only while it is.
            new Handler(Looper.getMainLooper()).post(() -> {
                fragment.phoneContacts.clear();
                fragment.phoneContacts.addAll(phones);
                fragment.emailContacts.clear();
                fragment.emailContacts.addAll(emails);
                fragment.stopRefreshing();
                if (fragment.isAdded())
                    fragment.refreshList();
            });
        }).start();
    }

    private static void read(ContentResolver resolver, android.net.Uri uri, String nameColumn, String addressColumn, ArrayList<ContactItem> into) {
        Set<String> seen = new HashSet<>();
        // Try-with-resources closes the cursor even when reading throws; rows come back ordered by
        // the name column, ascending.
        try (Cursor cursor = resolver.query(uri, new String[]{nameColumn, addressColumn}, null, null, nameColumn + " ASC")) {
            // A null cursor leaves the list empty.
            if (cursor == null)
                return;
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String address = cursor.getString(1);
                // Repeats are found by trimmed address within one read only, so "555 0100" and
                // "555 0100 " count once, with the first row in name order kept; a phone and an
                // e-mail are never compared.
                if (address == null || address.trim().isEmpty() || !seen.add(address.trim()))
                    continue;
                // A contact without a name is listed under its raw address.
                into.add(new ContactItem(name != null ? name : address, address.trim()));
            }
        }
    }
}
