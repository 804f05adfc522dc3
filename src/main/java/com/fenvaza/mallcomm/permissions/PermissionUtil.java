/*
 * Static helpers that check and request runtime permissions by an integer request code: 0 is the
 * camera, 1 is external storage write and, for checks only, 2 is phone state. A request does
 * nothing if the permission is already granted. Otherwise it either shows an indefinite snackbar
 * whose OK action asks the system, or asks right away. The snackbar needs snackbarAnchor to be set
 * by the caller first; the result comes back to the activity under the same request code.
 */
package com.fenvaza.mallcomm.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.Logger;

/** checks and requests application permissions */
public class PermissionUtil {

    // snackbar anchor
    public static View snackbarAnchor;

    /**
     * Returns whether the permission for the request code is granted
     */
    public static boolean hasPermission(Context context, int requestCode) {

        Logger.log("PermissionUtil", "checkPermission(" + requestCode + ")");
        String permission = getPermissionName(requestCode);

        // Uses the mapping in getPermissionName, so code 2 can be checked here even though
        // requestPermissionWithRationale has no case for it.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, int requestCode) {

        // Only the storage code (1) goes through the rationale snackbar; other codes ask the
        // system right away.
        requestPermissionWithRationale(activity, requestCode, requestCode == 1);
    }


    /**
     * Requests the permission if it is not granted, either directly or
     * from the action of a snackbar showing the rationale.
     *
     * @param requestCode 0 for camera
     */
    public static void requestPermissionWithRationale(final Activity activity, final int requestCode, boolean showRationale) {

        Logger.log("WebViewActivity", "get permission: " + requestCode);
        String permission = "";
        int id = 0;
        // Only codes 0 and 1 are mapped here; the storage case also picks the rationale text
        // resource for the snackbar.
        switch (requestCode) {
            case 0:
                permission = Manifest.permission.CAMERA;
                break;
            case 1:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                id = R.string.permission_write_external_storage;
                break;
        }

        // Nothing is shown or requested when the permission is already granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {

            Logger.log("WebViewActivity", "permission not granted for: " + permission);
            if (showRationale) {
                //Use snackbar to show rationale
                Logger.log("WebViewActivity", "show snackbar");
                try {
                    // With no anchor set, nothing is shown and no request is made.
                    if (snackbarAnchor != null) {
                        final String finalPermission = permission;
                        Snackbar errorSnackbar = Snackbar.make(snackbarAnchor, id, Snackbar.LENGTH_INDEFINITE);

                        errorSnackbar.setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The system request runs only when the user taps OK, using the
                                // same request code, so the activity's result callback can match
                                // it.
                                androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{finalPermission}, requestCode);
                            }
                        });

                        errorSnackbar.show();
                    }
                } catch (Exception ex) {
                    // Any failure while building or showing the snackbar is printed and swallowed,
                    // so the caller gets no request and no error.
                    ex.printStackTrace();
                }
            } else {
                Logger.log("WebViewActivity", "show request permission");
                androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Maps request codes to manifest permission names: 0 camera, 1 external storage write, 2 phone
     * state.
     */
    public static String getPermissionName(int requestCode) {
        String permission = "";
        switch (requestCode) {
            case 0:
                permission = Manifest.permission.CAMERA;
                break;
            case 1:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case 2:
                permission = Manifest.permission.READ_PHONE_STATE;
                break;
        }

        return permission;
    }


}
