/*
 * Runs as an AsyncTask. doInBackground writes the link's ids to the UserPrefs store with a
 * synchronous commit. onPostExecute then runs on the main thread and picks the sign-in screen by
 * the new_login_registration_process flag. The ids are written before either screen starts, so
 * that screen can read them.
 */
package com.fenvaza.mallcomm.MagicLinks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.fenvaza.mallcomm.LoginActivity.LoginActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.prelogin.intro.IntroActivity;
import com.mallcommapp.klepierre.R;

/**
 * Prepares a sign-in from a magic link for a user who is not signed in to that profile: makes the
 * link's centre, local and role the stored account, then opens the sign-in screen and closes the
 * link screen.
 */
public class MagicLinkAccountTask extends AsyncTask<Void, Void, Void> {
    private final Activity activity;
    private final MagicLinkData data;

    public MagicLinkAccountTask(Activity activity, MagicLinkData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // These are the same keys LogoutActivity.logout() removes. centreid is overwritten here
        // even in the case where logout keeps it.
        MallcommApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit()
                .putInt("centreid", data.centreId)
                .putInt("localid", data.localId)
                .putInt("roleid", data.roleId)
                .commit();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (MallcommApplication.getBooleanResource(R.bool.new_login_registration_process))
            IntroActivity.start(activity);
        else
            LoginActivity.start(activity);
        activity.finish();
    }
}
