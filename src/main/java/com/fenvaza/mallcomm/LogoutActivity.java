/*
 * Sign-out runs as its own activity so it can be started from any context. The static
 * logout(Context) starts it on a fresh, cleared task, onCreate clears the stored state through the
 * static logout(), and then the launcher activity starts again and this screen finishes.
 * logout(Context, boolean) can put a confirmation dialog in front of this. logout() can also be
 * called alone to clear state without a restart.
 */
package com.fenvaza.mallcomm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.api.managers.NotificationsManager;
import com.mallcommapp.klepierre.R;

/**
 * Signs the user out: forgets the session, the account ids, the cached API data, the policy
 * statuses and the scheduled notifications, then starts the app again from its launcher screen
 * on a new task.
 */
public class LogoutActivity extends AppCompatActivity {

    /** Signs out from any context (application contexts included). */
    public static void logout(Context context) {
        Intent intent = new Intent(context, LogoutActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity of the old task, so Back cannot
        // reach a signed-in screen. NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Signs out, after a yes/no question when confirm is set. */
    public static void logout(Context context, boolean confirm) {
        if (!confirm) {
            logout(context);
            return;
        }
        // Choosing no only closes the dialog, and nothing is cleared.
        new AlertDialog.Builder(context)
                .setTitle(R.string.action_logout)
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.yes, (dialog, which) -> logout(context))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logout();
        MallcommApplication.restartAndExit();
        finish();
    }

    /** Forgets the session, as onCreate does, and starts nothing. */
    public static void logout() {
        // Scheduled notifications stop first, then the session and the stored account ids are
        // removed.
        NotificationsManager.getInstance().stop();
        SessionManager.getInstance().clear();
        SharedPreferences.Editor prefs = MallcommApplication.getInstance().getSharedPreferences("UserPrefs", MODE_PRIVATE).edit();
        prefs.remove("accounts").remove("localid").remove("roleid").remove("approved");
        // The centre stays chosen for the next login, unless the app lets users search centres.
        if (MallcommApplication.getIntegerResource(R.integer.search_centres) == 1)
            prefs.remove("centreid");
        // commit() writes synchronously, so the removals are on disk before the app restarts.
        prefs.commit();
        // This is the SessionManager in the api.managers package, which is separate from the
        // Helpers one cleared above.
        com.fenvaza.mallcomm.api.managers.SessionManager.clear();
        Policy.resetCache();
        ProfileHelper.getInstance().loadProfile();
    }
}
