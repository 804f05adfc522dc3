/*
 * Parses scheduled local notifications. fromJsonArray builds one model per object element, and
 * each model reads its text, tap link, repeat schedule and time window. Times arrive as unix
 * seconds and are converted to milliseconds for NotificationOptions.
 */
package com.fenvaza.mallcomm.api.stream.config.notification;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.stream.config.MenuAction;
import com.fenvaza.mallcomm.time.NotificationOptions;
import com.fenvaza.mallcomm.time.TimeSpan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A local notification from notifications/schedule: its text, what a tap opens, when it may fire
 * (start and end, unix seconds; no end means open-ended) and how it repeats.
 */
public class NotificationModel {

    /** How a notification repeats: once, every day, or on chosen week days, at an offset into the day. */
    public static class Schedule {
        /**
         * The constant names are matched against the lower-cased "type" string, so they must stay
         * lower case.
         */
        public enum Type {
            single, daily, weekly
        }

        private final Type type;
        private final TimeSpan offset;
        /**
         * Values are kept as given, in array order, with no range check.
         */
        private final List<Integer> days = new ArrayList<>();

        Schedule(JSONObject json) {
            Type parsed;
            try {
                // Case is ignored because the text is lower-cased first, so "Weekly" gives weekly.
                // An unknown name such as "monthly" makes valueOf throw, and the type falls back
                // to single.
                parsed = Type.valueOf(JsonUtils.getString(json, "type", "single").toLowerCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                parsed = Type.single;
            }
            type = parsed;
            // The offset arrives in seconds, e.g. 30600 is 8 hours 30 minutes past midnight.
            offset = TimeSpan.of(JsonUtils.getInt(json, "offset", 0), TimeUnit.SECONDS);
            JSONArray array = JsonUtils.getArray(json, "days");
            for (int i = 0; array != null && i < array.length(); i++)
                days.add(array.optInt(i));
        }

        public Type getType() {
            return type;
        }

        /** The time past midnight at which it fires. */
        public TimeSpan getOffset() {
            return offset;
        }

        /** Whether a weekly schedule fires on the day (1 = Monday ... 7 = Sunday). */
        public boolean matchesDay(int day) {
            // Only the day list is checked, not the type, so a schedule with no days matches no
            // day.
            return days.contains(day);
        }

        @Override
        public String toString() {
            // Weekly with days 1 and 3 prints "weekly +", the offset's toString, then " [1, 3]";
            // with no days the list part is left out.
            return type.name() + " +" + offset + (days.isEmpty() ? "" : " " + days);
        }
    }

    private final int id;
    private final String title;
    private final String message;
    private final MenuAction link;
    private final Schedule schedule;
    private final NotificationOptions startTime;
    private final NotificationOptions endTime;

    public NotificationModel(JSONObject json) {
        id = JsonUtils.getInt(json, "id", 0);
        title = JsonUtils.getString(json, "title", "");
        message = JsonUtils.getString(json, "message", "");
        link = MenuAction.fromJson(JsonUtils.getObject(json, "link"));
        schedule = new Schedule(JsonUtils.getObject(json, "schedule"));
        // A missing start_time reads as 0; the seconds become milliseconds below, e.g. 90 becomes
        // 90000.
        long start = json.optLong("start_time", 0);
        long end = json.optLong("end_time", 0);
        startTime = NotificationOptions.at(TimeUnit.SECONDS.toMillis(start));
        // An end of 0 or less, including a missing one, gives an open-ended window rather than one
        // that ends at time 0.
        endTime = end > 0 ? NotificationOptions.at(TimeUnit.SECONDS.toMillis(end)) : NotificationOptions.unbounded();
    }

    public static List<NotificationModel> fromJsonArray(JSONArray array) {
        List<NotificationModel> models = new ArrayList<>();
        // A null array gives an empty list and non-object elements are skipped, so the constructor
        // only ever receives a non-null object.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = JsonUtils.getObject(array, i);
            if (json != null)
                models.add(new NotificationModel(json));
        }
        return models;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /** What a tap on the notification opens. */
    public MenuAction getLink() {
        return link;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public NotificationOptions getStartTime() {
        return startTime;
    }

    public NotificationOptions getEndTime() {
        return endTime;
    }
}
