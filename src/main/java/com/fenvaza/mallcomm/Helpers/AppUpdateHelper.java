/*
 * Checks a remotely configured update prompt and shows it as a dialog, and offers two static
 * utilities: reading the installed version code and opening the app's store page. One shared
 * instance is created when the class loads, and its constructor applies default Remote Config
 * settings. checkForUpdate fetches first and then activates, and only after activation does
 * showUpdatePrompt read the key. Values are only visible to getString once they are activated, so
 * skipping the activate step would leave the old or default value in place. A failed fetch shows
 * nothing.
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;

public class AppUpdateHelper {
    /**
     * The instance is created eagerly, before updatePromptKey is initialised, which works because
     * the constructor does not read the key. Both are built at class load, so MallcommApplication
     * must be able to serve string resources by the time this class is first touched.
     */
    private static final AppUpdateHelper sharedInstance = new AppUpdateHelper();
    private static final String updatePromptKey = MallcommApplication.getStringResource(R.string.firebase_remote_config_prompt_update_key);
    private FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    private AppUpdateHelper() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);
    }

    private void showUpdatePrompt(Context context) {
        String updatePrompt = remoteConfig.getString(updatePromptKey);
        // An empty value means no prompt is configured, and no dialog is shown. Anything else must
        // be in the format VersionInfo.parse accepts.
        if (updatePrompt.length() > 0) {
            VersionInfo versionInfo = VersionInfo.parse(updatePrompt);
            versionInfo.showUpdateDialog(context);
        }
    }

    public static int getVersionCode() {
        try {
            Application app = MallcommApplication.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            MallcommApplication.reportException(ex);
            // -1 tells callers the version could not be read. The exception has already been
            // reported.
            return -1;
        }
    }

    public static AppUpdateHelper getInstance() {
        return sharedInstance;
    }

    public static void openStoreListing() {
        String packageName = MallcommApplication.getInstance().getPackageName();
        try {
            MallcommApplication.getInstance().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ex) {
            try {
                MallcommApplication.getInstance().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception ex2) {
                MallcommApplication.reportException(ex2);
            }
        }
    }

    public void checkForUpdate(final Context context) {
        // Logs the value before fetching, which is either the default or the last activated value.
        Logger.log("AppUpdateHelper", "Default value: " + remoteConfig.getString(updatePromptKey));
        remoteConfig.fetch().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The prompt is shown once activation completes. That completion result is not
                // checked, so the value read is whatever is active at that moment.
                remoteConfig.activate().addOnCompleteListener(activateTask -> {
                    Logger.log("AppUpdateHelper", "Fetched value: " + remoteConfig.getString(updatePromptKey));
                    showUpdatePrompt(context);
                });
            }
        });
    }
}
