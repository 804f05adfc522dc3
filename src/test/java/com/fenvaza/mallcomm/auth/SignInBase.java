/*
 * Shared helpers for the sign-in tests, built on the app launch helpers of AppTest. loginScreen
 * gets to the log-in form from a cold start through the intro's log-in button. dialog, message and
 * press wait for the app's alert dialogs, read them and drive them. fields collects the text
 * inputs under a view, and profile reads a seeded profile from the test backend's data by its
 * e-mail.
 */
package com.fenvaza.mallcomm.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvaza.mallcomm.AppTest;
import com.mallcommapp.klepierre.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the sign-in tests share: the log-in screen, the app's dialogs, the stand-in's profiles. */
abstract class SignInBase extends AppTest {

    static Activity loginScreen() {
        return next(clickOn(launch(), R.id.intro_login));
    }

    /** Waits for the dialog the app shows next (not a progress one). */
    static Dialog dialog() {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Progress dialogs are skipped, so a loading spinner shown before the real alert does
            // not end the wait early.
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        // Read again after the wait, since the dialog found inside the lambda cannot leave it.
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        // Expects the dialog to use the platform's standard message view; the text is returned
        // exactly as shown.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a dialog button: android.R.id.button1 (positive), button2 (negative), button3. */
    static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Waits for the dismissal, so the next step sees the app's reaction and not the old
        // dialog.
        waitUntil(() -> !dialog.isShowing());
    }

    static List<EditText> fields(View view) {
        List<EditText> found = new ArrayList<>();
        // Depth-first in child order, so index 0 is the first input in layout order and an
        // EditText's own children are never searched.
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(fields(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    JSONObject profile(String email) throws Exception {
        JSONArray profiles = backend.db.getJSONArray("profiles");
        for (int i = 0; i < profiles.length(); i++)
            if (profiles.getJSONObject(i).getString("email").equals(email)) return profiles.getJSONObject(i);
        // Fails the test with the missing e-mail as the message instead of returning null.
        throw new AssertionError(email);
    }
}
