/*
 * Wraps an epoch-millisecond instant with a notification priority and derives later instants from
 * it: by a span, by a daily offset from midnight, or at the next occurrence of a clock time. Day
 * boundaries come from Calendar in the device's default time zone. Instances never change; each
 * step returns a new one with the same priority. The unbounded value passes through plus and
 * withOffset unchanged.
 */
package com.fenvaza.mallcomm.time;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * When (and how loudly) a scheduled notification fires: a moment in local time, or "unbounded"
 * (no limit, as the end of an open-ended schedule), with the notification priority.
 */
public class NotificationOptions {
    /**
     * Long.MAX_VALUE marks the unbounded value; plus and withOffset return it as is, so adding to
     * it never overflows, and isAfter treats it as later than any real instant.
     */
    private static final long UNBOUNDED = Long.MAX_VALUE;

    private final long millis;
    private final int priority;

    private NotificationOptions(long millis, int priority) {
        this.millis = millis;
        this.priority = priority;
    }

    public static NotificationOptions now() {
        return at(System.currentTimeMillis());
    }

    public static NotificationOptions at(long millis) {
        // Every factory uses the default priority; no method here sets another.
        return new NotificationOptions(millis, NotificationCompat.PRIORITY_DEFAULT);
    }

    public static NotificationOptions unbounded() {
        return new NotificationOptions(UNBOUNDED, NotificationCompat.PRIORITY_DEFAULT);
    }

    public long getTimeInMillis() {
        return millis;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isUnbounded() {
        return millis == UNBOUNDED;
    }

    public boolean isAfter(NotificationOptions other) {
        return millis > other.millis;
    }

    public boolean isBeforeOrEqual(NotificationOptions other) {
        return millis <= other.millis;
    }

    public NotificationOptions plus(TimeSpan span) {
        if (isUnbounded())
            return this;
        return new NotificationOptions(millis + span.toMillis(), priority);
    }

    /**
     * The first moment, from this one on, that lies the offset past a midnight: an offset of 9
     * hours gives today's 09:00, or tomorrow's once today's has passed.
     */
    public NotificationOptions withOffset(TimeSpan offset) {
        if (isUnbounded())
            return this;
        Calendar day = startOfDay(millis);
        long candidate = day.getTimeInMillis() + offset.toMillis();
        // Only a strictly earlier candidate moves on, so at exactly 09:00 an offset of 9 hours
        // gives 09:00 that same day. Whole days are added in milliseconds, so across a
        // daylight-saving change the next-day candidate can land off the wall-clock time.
        if (candidate < millis)
            candidate += TimeUnit.DAYS.toMillis(1);
        return new NotificationOptions(candidate, priority);
    }

    /** The next moment after this one at the time of day. */
    public NotificationOptions nextOccurrence(TimeOfDay time) {
        Calendar calendar = startOfDay(millis);
        calendar.set(Calendar.HOUR_OF_DAY, time.hour);
        calendar.set(Calendar.MINUTE, time.minute);
        // An equal time moves to the next day, unlike in withOffset: from exactly 18:45, a time of
        // 18:45 gives 18:45 tomorrow. Calendar.add keeps the wall-clock time across
        // daylight-saving changes.
        if (calendar.getTimeInMillis() <= millis)
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new NotificationOptions(calendar.getTimeInMillis(), priority);
    }

    /** The day of the week, 1 = Monday ... 7 = Sunday. */
    public int getDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar numbers Sunday 1 to Saturday 7; adding 5 modulo 7 and then 1 turns Monday (2)
        // into 1 and Sunday (1) into 7.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Override
    public String toString() {
        if (isUnbounded())
            return "unbounded";
        // Locale.ROOT keeps the digits fixed; the time shown is in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis));
    }
}
