/*
 * Runs one permission request for a screen. request checks the whole set, then either asks the
 * system or sends the user to the app's settings page, and reports the outcome once through the
 * stored callback. The system's answer comes back through PermissionDispatcher; the settings path
 * needs the activity to pass its activity result to handleResult. Both paths check every
 * permission again instead of reading the answer, so a partly granted set reports onDenied.
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvaza.mallcomm.permissions.PermissionDispatcher;

/**
 * Asks for a set of permissions for a screen. When the user has turned a permission down for good,
 * the app's settings page is opened instead, and the answer is checked again on return.
 */
public class PermissionRequester {
    /**
     * Request codes shared with the activity: one keys the dispatcher callback and the other marks
     * the return from settings.
     */
    private static final int REQUEST_PERMISSIONS = 4101;
    private static final int REQUEST_SETTINGS = 4102;

    /** Told whether every permission was granted. */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private final String[] permissions;
    private PermissionCallback callback;

    public PermissionRequester(String[] permissions) {
        this.permissions = permissions;
    }

    private boolean allGranted(Activity activity) {
        // An empty permission array counts as all granted.
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    private void report(Activity activity) {
        if (callback == null)
            return;
        if (allGranted(activity))
            callback.onGranted();
        else
            callback.onDenied();
    }

    public void request(final Activity activity, PermissionCallback callback) {
        this.callback = callback;
        // With an empty array, request ends here with onGranted, so permissions[0] below is never
        // read for an empty set.
        if (allGranted(activity)) {
            callback.onGranted();
            return;
        }
        // Whether the set was asked for before is remembered under the first permission's name
        // only, in the "Permissions" preferences.
        final boolean askedBefore = activity.getSharedPreferences("Permissions", Activity.MODE_PRIVATE).getBoolean(permissions[0], false);
        boolean rationale = false;
        for (String permission : permissions)
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (askedBefore && !rationale) {
            // Turned down for good: only the settings page can grant it now.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, REQUEST_SETTINGS);
            return;
        }
        // The flag is written before asking, so a later request after any refusal that shows no
        // rationale goes to settings.
        activity.getSharedPreferences("Permissions", Activity.MODE_PRIVATE).edit().putBoolean(permissions[0], true).apply();
        PermissionDispatcher.register(new com.fenvaza.mallcomm.permissions.PermissionCallback(REQUEST_PERMISSIONS) {
            @Override
            public void onResult(String[] asked, int[] grantResults) {
                report(activity);
            }
        });
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
    }

    /** Checks again after the settings page closes. */
    public void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // resultCode is not used, since the settings page does not report grants. Other request
        // codes are ignored.
        if (requestCode == REQUEST_SETTINGS)
            report(activity);
    }
}
