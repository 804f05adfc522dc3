/*
 * Shared helpers for the profile-area tests, built on AppTest's waitUntil, shown, text and click.
 * There is a content provider that serves one PNG for any picture URI, polling helpers that return
 * the newest shown dialog or the next started activity matching a test, navigation through the
 * More tab, and a lookup of raw records in the backend's db. Every wait is a poll through
 * waitUntil, so callers get their result only once the app has caught up asynchronously.
 */
package com.fenvaza.mallcomm.profile;

import static org.robolectric.Shadows.shadowOf;


import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;


import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.moremenu.MoreMenuFragment;
import com.mallcommapp.klepierre.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.function.Predicate;

/** What the profile area's tests share: the app's dialogs, the activities it starts, the stand-in's records. */
abstract class ProfileAreaTest extends AppTest {

    @org.junit.Before
    public void logToOutput() {
        // Sends Robolectric's log to standard output before each test, so the app's log lines can
        // be read in the test output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** Another app's pictures (the stand-in's theme background), as its content provider serves them. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Every URI opens the same PNG, read from a path relative to the working directory. The
         * name in the URI only shows up wherever the app records it, such as an upload's name.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File("stubs/backend/files/theme_background.png"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A picture of the gallery app's. */
    static Uri picture(String name) {
        Robolectric.setupContentProvider(Gallery.class, "com.example.gallery");
        return Uri.parse("content://com.example.gallery/photos/" + name);
    }

    /** Waits until the app shows a dialog (not a progress one), and returns the latest. */
    static Dialog dialog() {
        // A one-element array carries the result out of the lambda, because a local variable
        // captured by a lambda cannot be reassigned.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && !(d instanceof ProgressDialog)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a dialog button: android.R.id.button1 (positive), button2 (negative). */
    static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Waiting until the dialog is dismissed makes sure the button's handler has run before the
        // caller goes on.
        waitUntil(() -> !dialog.isShowing());
    }

    /** The next activity the app starts (from any of its contexts) that matches. */
    static Intent started(Predicate<Intent> matching) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            // The application's queue of started activities is drained in order. Intents that do
            // not match are used up and lost, so a later call will not see them.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (matching.test(next)) return (found[0] = next) != null;
            return false;
        });
        return found[0];
    }

    /** Opens the More tab's row with the text. */
    static void fromMoreMenu(MainActivity main, String row) {
        // The tab bar is added asynchronously after sign-in, so the view is waited for before it
        // is clicked.
        waitUntil(() -> main.findViewById(R.id.tab_4) != null);
        main.findViewById(R.id.tab_4).performClick();
        click(text(shown(main, MoreMenuFragment.class).getView(), row));
    }

    JSONObject record(String list, String key, Object value) throws Exception {
        JSONArray all = backend.db.getJSONArray(list);
        for (int i = 0; i < all.length(); i++)
            if (String.valueOf(value).equals(all.getJSONObject(i).optString(key))) return all.getJSONObject(i);
        return null;
    }
}
