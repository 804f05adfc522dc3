/*
 * Builds "name=value" parameter lists for profiles/set and sends them, showing the activity's
 * progress while the request runs. updateFields compares each detail with its original so that
 * only changes go out. On success it copies the accepted values into the SessionManager and then
 * reloads the profile. changePassword does the same for the password. Both dismiss the progress
 * first and then hand the reply to the caller's callback, whether the request succeeded or not.
 */
package com.fenvaza.mallcomm.auth.profile;

import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.LoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends profile changes to the server (profiles/set): changed details, or a new password. On
 * success the saved session, and the profile read from it, are updated to match.
 */
public class ProfileUpdater {

    /** The profile details that can change, by their API parameter. */
    public enum Field {
        FIRSTNAME("firstname"),
        LASTNAME("lastname"),
        EMAIL("email"),
        PHONE("phone"),
        SECURITYPHONE("security_phone"),
        GENDER("gender"),
        DOB("dob"),
        AGE_RANGE("age_range"),
        POSTCODE("postcode"),
        ACTIVITY("activity");

        public final String param;

        Field(String param) {
            this.param = param;
        }
    }

    /** One detail as it was and as it is now. */
    public static class FieldUpdate {
        public final String original;
        public final String value;
        public final Field field;

        public FieldUpdate(String original, String value, Field field) {
            // Null becomes an empty string and the new value is trimmed, so hasChanged compares
            // cleaned text. For example, original "Ann" and value " Ann " count as unchanged.
            this.original = original != null ? original : "";
            this.value = value != null ? value.trim() : "";
            this.field = field;
        }

        public boolean hasChanged() {
            return !original.equals(value);
        }
    }

    /** Sends the changed details; unchanged ones are left out. */
    public static void updateFields(BaseActivity activity, List<FieldUpdate> updates, LoadCallback<Object> callback) {
        final List<String> params = new ArrayList<>();
        final List<FieldUpdate> changed = new ArrayList<>();
        for (FieldUpdate update : updates) {
            if (!update.hasChanged())
                continue;
            changed.add(update);
            // For example, FIRSTNAME with value Bo adds firstname=Bo.
            params.add(update.field.param + "=" + update.value);
            // An e-mail change also sends the previous address as old_email.
            if (update.field == Field.EMAIL)
                params.add("old_email=" + update.original);
        }
        // The request is sent even when nothing changed, with an empty parameter list.
        activity.showProgress();
        ApiEndpoints.Profiles.setProfile(params).enqueue(response -> {
            activity.dismissProgress();
            // Only the details sent in this call update the session, and only on success. On
            // failure the session keeps its old values.
            if (response.isSuccess())
                applyToSession(changed);
            callback.onResult(response);
        });
    }

    private static void applyToSession(List<FieldUpdate> changed) {
        SessionManager session = SessionManager.getInstance();
        for (FieldUpdate update : changed) {
            switch (update.field) {
                case FIRSTNAME:
                    session.setFirstName(update.value);
                    break;
                case LASTNAME:
                    session.setLastName(update.value);
                    break;
                case EMAIL:
                    session.setEmail(update.value);
                    break;
                case PHONE:
                    session.setPhone(update.value);
                    break;
                case SECURITYPHONE:
                    session.setSecurityPhone(update.value);
                    break;
                case POSTCODE:
                    session.setPostcode(update.value);
                    break;
                // GENDER, DOB, AGE_RANGE and ACTIVITY are not copied into the session.
                default:
                    break;
            }
        }
        // The profile is reloaded once, after all the setters have run, so it reads the updated
        // session.
        ProfileHelper.getInstance().loadProfile();
    }

    /** Replaces the password; the old one proves it is the user. Only hashes are sent. */
    public static void changePassword(BaseActivity activity, String oldPassword, String newPassword, LoadCallback<Object> callback) {
        List<String> params = new ArrayList<>();
        // Each password is sent twice, as an MD5 hash and as a Base64 SHA-256 hash, under separate
        // parameter names.
        params.add("old_password=" + AppHelper.md5(oldPassword));
        params.add("old_password_sha=" + AppHelper.sha256Base64(oldPassword));
        params.add("password=" + AppHelper.md5(newPassword));
        params.add("password_sha=" + AppHelper.sha256Base64(newPassword));
        activity.showProgress();
        ApiEndpoints.Profiles.setProfile(params).enqueue(response -> {
            activity.dismissProgress();
            if (response.isSuccess()) {
                // The session takes the new password only after the server has accepted it, so a
                // failed change leaves the saved password in place.
                SessionManager.getInstance().setPassword(newPassword);
                ProfileHelper.getInstance().loadProfile();
            }
            callback.onResult(response);
        });
    }
}
