/*
 * Holds an hour and minute in 24-hour form, parsed from 12- or 24-hour text and printed as
 * zero-padded HH:mm.
 */
package com.fenvaza.mallcomm.time;

import java.util.Locale;

/**
 * A time on the clock, such as "01:00am", "9:30pm" or "18:45".
 */
public class TimeOfDay {
    public final int hour;
    public final int minute;

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /** Reads "h:mm" or "hh:mm" with an optional am/pm suffix; throws IllegalArgumentException otherwise. */
    public static TimeOfDay parse(String text) {
        String value = text.trim().toLowerCase(Locale.ROOT);
        boolean pm = value.endsWith("pm");
        boolean am = value.endsWith("am");
        if (pm || am)
            value = value.substring(0, value.length() - 2).trim();
        String[] parts = value.split(":");
        if (parts.length != 2)
            throw new IllegalArgumentException("Not a time of day: " + text);
        // A part that is not a number throws NumberFormatException, which is an
        // IllegalArgumentException, so catching that type covers every parse failure.
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        // 12am becomes 0 and pm adds 12 below noon: "12:30am" gives 00:30, "9:30pm" gives 21:30
        // and "12:15pm" stays 12:15.
        if (am && hour == 12)
            hour = 0;
        else if (pm && hour < 12)
            hour += 12;
        // The range check comes after the am/pm shift, so "11:00pm" passes as 23 while "25:00" is
        // refused.
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59)
            throw new IllegalArgumentException("Not a time of day: " + text);
        return new TimeOfDay(hour, minute);
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }
}
