/*
 * Keeps submissions in one private SharedPreferences file, one string entry per submission key
 * holding its toString text, read back with SubmitPluginData.fromJson. A single shared instance
 * with synchronized methods keeps saves, removals and reads in this process from overlapping.
 * getForCategory scans every stored entry, filters by category and prunes unreadable records on
 * the way.
 */
package com.fenvaza.mallcomm.submit;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvaza.mallcomm.MallcommApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps plugin-data submissions that still need attention (not yet sent, or sent but not yet
 * reported to the user) across app runs, stored by their key in the app's preferences.
 */
public class ReminderManager {
    private static final String PREFS = "PluginReminders";
    private static final ReminderManager instance = new ReminderManager();

    public static ReminderManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MallcommApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the submission in its current state, replacing an earlier copy. */
    public synchronized void save(SubmitPluginData reminder) {
        // Writing under the same key replaces the earlier copy, so a submission is stored at most
        // once; apply writes to disk in the background.
        prefs().edit().putString(reminder.getKey(), reminder.toString()).apply();
    }

    public synchronized void remove(SubmitPluginData reminder) {
        prefs().edit().remove(reminder.getKey()).apply();
    }

    /** The stored submissions of the category; records that cannot be read are dropped. */
    public synchronized List<SubmitPluginData> getForCategory(int categoryId) {
        List<SubmitPluginData> reminders = new ArrayList<>();
        // Unreadable entries are gathered on one editor and removed together after the scan,
        // rather than edited during iteration.
        SharedPreferences.Editor cleanup = prefs().edit();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            // An entry that is not a string, or whose text fromJson turns into null, counts as
            // unreadable.
            SubmitPluginData reminder = entry.getValue() instanceof String ? SubmitPluginData.fromJson((String) entry.getValue()) : null;
            if (reminder == null) {
                cleanup.remove(entry.getKey());
            } else if (reminder.getCategoryId() == categoryId) {
                reminders.add(reminder);
            }
        }
        cleanup.apply();
        return reminders;
    }
}
