/*
 * Stores the signed-in user's session in the "Session" shared preferences and reads it back on
 * demand. The singleton holds no fields of its own, so every getter and setter goes straight to
 * the preferences. Setters write with commit, so a value is on disk when the call returns, and
 * strings default to "" when absent. clear wipes only the "Session" file; the centre choice lives
 * in "UserPrefs" and survives it.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvaza.mallcomm.MallcommApplication;

/**
 * The signed-in user's session, kept in the "Session" preferences so that it outlives the
 * process: the credentials and token, the login flag and the profile's contact details.
 */
public class SessionManager {
    private static SessionManager instance;

    private SessionManager() {
    }

    /** The current application's preferences (a test's app is a new one each time). */
    private static SharedPreferences prefs() {
        return MallcommApplication.getInstance().getSharedPreferences("Session", Context.MODE_PRIVATE);
    }

    /**
     * Created lazily under the class lock. Since it holds no state, any instance would read the
     * same preferences.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    public boolean isLoggedIn() {
        return prefs().getBoolean("loggedin", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        // commit blocks until the value is written, unlike apply.
        prefs().edit().putBoolean("loggedin", loggedIn).commit();
    }

    /**
     * A session can be re-authenticated when it holds the user's e-mail and password, or (signed
     * in by SSO) its token.
     */
    public boolean isAuthenticated() {
        // For example, an e-mail with an empty password and a stored token passes, while an empty
        // e-mail fails whatever else is stored.
        return !getEmail().isEmpty() && (hasPassword() || !getToken().isEmpty());
    }

    public boolean isCentreSelected() {
        // A centre id above 0 means a centre was chosen; a missing id reads as 0, which gives
        // false.
        return MallcommApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getInt("centreid", 0) > 0;
    }

    public String getUsername() {
        // The username is the e-mail; no separate value is stored.
        return getEmail();
    }

    public String getPassword() {
        return prefs().getString("password", "");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public boolean hasPassword() {
        return !getPassword().isEmpty();
    }

    public String getToken() {
        return prefs().getString("token", "");
    }

    public void setToken(String token) {
        put("token", token);
    }

    public int getId() {
        return prefs().getInt("id", 0);
    }

    public void setId(int id) {
        prefs().edit().putInt("id", id).commit();
    }

    public void setProfileId(int id) {
        setId(id);
    }

    public String getEmail() {
        return prefs().getString("email", "");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getFirstName() {
        return prefs().getString("firstname", "");
    }

    public void setFirstName(String firstName) {
        put("firstname", firstName);
    }

    public String getLastName() {
        return prefs().getString("lastname", "");
    }

    public void setLastName(String lastName) {
        put("lastname", lastName);
    }

    public String getPhone() {
        return prefs().getString("phone", "");
    }

    public void setPhone(String phone) {
        put("phone", phone);
    }

    /** "1" when the user opted in to marketing, "0" otherwise. */
    public String getMarketing() {
        return prefs().getString("marketing", "0");
    }

    public void setMarketing(String marketing) {
        put("marketing", marketing);
    }

    public void setSecurityPhone(String phone) {
        put("security_phone", phone);
    }

    public void setPostcode(String postcode) {
        put("postcode", postcode);
    }

    public void setProfileKey(String profileKey) {
        put("profile_key", profileKey);
    }

    /** Ends the session: credentials, token and details are all dropped. */
    public void clear() {
        // Only the "Session" file is cleared, so isCentreSelected, which reads "UserPrefs", keeps
        // its answer.
        prefs().edit().clear().commit();
    }

    private void put(String key, String value) {
        // A null value is stored as "", so getters never return null for keys written here.
        prefs().edit().putString(key, value != null ? value : "").commit();
    }
}
