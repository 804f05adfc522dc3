package com.fenvaza.mallcomm.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenvaza.mallcomm.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/** What issue 11's tests share: the app's dialogs, the activities it starts, the stand-in's records. */
abstract class ProfileAreaTest extends AppTest {

    /** Waits for the dialog the app shows next (not a progress one). */
    static Dialog dialog() {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a dialog button: android.R.id.button1 (positive), button2 (negative). */
    static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        waitUntil(() -> !dialog.isShowing());
    }

    /** The next activity the app starts (from any of its contexts) that matches. */
    static Intent started(Predicate<Intent> matching) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (matching.test(next)) return (found[0] = next) != null;
            return false;
        });
        return found[0];
    }

    JSONObject record(String list, String key, Object value) throws Exception {
        JSONArray all = backend.db.getJSONArray(list);
        for (int i = 0; i < all.length(); i++)
            if (String.valueOf(value).equals(all.getJSONObject(i).optString(key))) return all.getJSONObject(i);
        return null;
    }
}
