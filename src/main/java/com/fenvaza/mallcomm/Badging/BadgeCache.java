package com.fenvaza.mallcomm.Badging;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvaza.mallcomm.MallcommApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The unread counts per category of one account, kept in the "BadgeCounts" preferences so they
 * survive restarts. A Scope says whether hidden categories count.
 */
public class BadgeCache {
    private static final String PREFS = "BadgeCounts";

    /** Which categories a count covers: all of them, or only those shown in menus. */
    public static class Scope {
        public final boolean includeHidden;

        private Scope(boolean includeHidden) {
            this.includeHidden = includeHidden;
        }
    }

    private static final Scope ALL = new Scope(true);
    private static final Scope VISIBLE = new Scope(false);

    public static Scope scopeFor(boolean includeHidden) {
        return includeHidden ? ALL : VISIBLE;
    }

    private final String accountKey;
    private final Map<Integer, Integer> counts = new HashMap<>();

    /** The counts stored for the account (profile and local). */
    BadgeCache(int profileId, int localId) {
        accountKey = profileId + "_" + localId + "_";
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith(accountKey) && entry.getValue() instanceof Integer) {
                try {
                    counts.put(Integer.parseInt(entry.getKey().substring(accountKey.length())), (Integer) entry.getValue());
                } catch (NumberFormatException ignored) {
                    // not a category key
                }
            }
        }
    }

    private static SharedPreferences prefs() {
        return MallcommApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    synchronized int get(int categoryId) {
        Integer count = counts.get(categoryId);
        return count != null ? count : 0;
    }

    /** Stores the count; counts never go below zero. */
    synchronized void set(int categoryId, int count) {
        int value = Math.max(0, count);
        if (value == 0) {
            counts.remove(categoryId);
            prefs().edit().remove(accountKey + categoryId).apply();
        } else {
            counts.put(categoryId, value);
            prefs().edit().putInt(accountKey + categoryId, value).apply();
        }
    }

    synchronized Map<Integer, Integer> all() {
        return new HashMap<>(counts);
    }
}
