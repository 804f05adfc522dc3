/*
 * Closed set of permissions the app asks for. Each constant maps to a display label and to the
 * Android manifest permission strings to request. createRequest wraps a constant in a
 * PermissionRequest.
 */
package com.fenvaza.mallcomm.permissions;

import android.Manifest;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;

/**
 * permissions that the app can request.
 */
public enum AppPermission {

    /** permission for the camera */
    CAMERA,
    /** permission to write to external storage */
    WRITE_EXTERNAL_STORAGE,
    /** permission for location data */
    LOCATION;

    /** display name of the permission */
    public String getLabel() {
        switch (this) {
            case CAMERA:
                return "Camera";
            case WRITE_EXTERNAL_STORAGE:
                return "Storage";
            case LOCATION:
                // Location uses a localised string resource, while camera and storage return fixed
                // English text.
                return MallcommApplication.getStringResource(R.string.pref_location_title);
        }
        // Never reached by the three constants; the compiler needs a return after the switch.
        return "";
    }

    /** Android manifest permission names */
    public String[] getManifestPermissions() {
        switch(this) {
            case CAMERA:
                return new String[]{ Manifest.permission.CAMERA };
            case WRITE_EXTERNAL_STORAGE:
                return new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE };
            case LOCATION:
                // Location asks for the fine location permission only.
                return new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
        }
        // Never reached by the three constants; an empty array would mean nothing to request.
        return new String[0];
    }

    /** creates a request for this permission */
    public PermissionRequest createRequest() { return new PermissionRequest(this); }

}
