/*
 * Snapshots the signed-in user's details from the SessionManager singleton and the "Session"
 * shared preferences when it is constructed. The values are copied into public mutable fields.
 * Later changes to the session are not seen by an existing Profile, so a fresh one is needed after
 * a login or an update.
 */
package com.fenvaza.mallcomm.stream;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.MallcommApplication;

/**
 * The signed-in person: id, names, contact details and password, restored from the saved
 * session when built, so a new Profile always reflects the last login.
 */
public class Profile {
    /**
     * Stays 0 only if the session reports 0; the constructor always overwrites it.
     */
    public int id;
    public String profileKey = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String phone = "";
    public String securityPhone = "";
    public String password = "";
    public String postcode = "";

    /**
     * Every field is read once, here; nothing reloads them later.
     */
    public Profile() {
        SessionManager session = SessionManager.getInstance();
        id = session.getId();
        firstName = session.getFirstName();
        lastName = session.getLastName();
        email = session.getEmail();
        phone = session.getPhone();
        password = session.getPassword();
        // The session keeps these three without getters of their own.
        SharedPreferences prefs = MallcommApplication.getInstance().getSharedPreferences("Session", Context.MODE_PRIVATE);
        // A missing key gives "", matching the field initializers.
        postcode = prefs.getString("postcode", "");
        securityPhone = prefs.getString("security_phone", "");
        profileKey = prefs.getString("profile_key", "");
    }
}
