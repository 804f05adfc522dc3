/*
 * Checks whether one AppPermission is granted and asks for it if not. Asking registers the
 * callback with PermissionDispatcher first and then starts the system request with the same code.
 */
package com.fenvaza.mallcomm.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for one AppPermission; the answer reaches the callback through
 * PermissionDispatcher.
 */
public class PermissionRequest {
    private final AppPermission permission;

    public PermissionRequest(AppPermission permission) {
        this.permission = permission;
    }

    /**
     * Every manifest permission behind the AppPermission must be granted; an empty list counts as
     * granted.
     */
    public boolean isGranted(Context context) {
        for (String name : permission.getManifestPermissions())
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    public void request(Activity activity, PermissionCallback callback) {
        // The callback is registered before the request starts, so it is already waiting when the
        // answer comes back.
        PermissionDispatcher.register(callback);
        ActivityCompat.requestPermissions(activity, permission.getManifestPermissions(), callback.requestCode);
    }
}
