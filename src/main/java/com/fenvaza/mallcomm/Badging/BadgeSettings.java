package com.fenvaza.mallcomm.Badging;

import android.content.Context;

import com.fenvaza.mallcomm.MallcommApplication;
import com.mallcommapp.klepierre.R;

/**
 * Whether unread badges are shown, a user setting (in the "Badges" preferences) that the app may
 * offer as a switch.
 */
public class BadgeSettings {
    private static final String PREFS = "Badges";
    private static final String KEY_ENABLED = "badges_enabled";

    public static boolean isBadgeSwitchAvailable() {
        return MallcommApplication.getBooleanResource(R.bool.badge_switch_available);
    }

    public static boolean isBadgesEnabled() {
        return MallcommApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_ENABLED, MallcommApplication.getBooleanResource(R.bool.badges_enabled_default));
    }

    public static void setBadgesEnabled(boolean enabled) {
        MallcommApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
