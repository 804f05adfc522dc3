/*
 * Starts a partner app by its package name. When the app cannot be launched, it opens the app's
 * store listing instead.
 */
package com.fenvaza.mallcomm.integrations.launch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvaza.mallcomm.MallcommApplication;

/**
 * Opens a partner app the app integrates with (such as the door access app), or its store page
 * when it is not installed.
 */
public class Launcher {
    private final String packageName;

    public Launcher(String packageName) {
        this.packageName = packageName;
    }

    public void launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // Needed because the given context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MallcommApplication.reportException(e);
        }
    }
}
