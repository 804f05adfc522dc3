/*
 * Immutable millisecond duration, built from an amount in a unit or as the gap between two
 * NotificationOptions instants, and converted back to any TimeUnit.
 */
package com.fenvaza.mallcomm.time;

import java.util.concurrent.TimeUnit;

/**
 * A length of time, kept in milliseconds.
 */
public class TimeSpan {
    private final long millis;

    private TimeSpan(long millis) {
        this.millis = millis;
    }

    public static TimeSpan of(long amount, TimeUnit unit) {
        return new TimeSpan(unit.toMillis(amount));
    }

    /** The time from the first moment to the second (negative when the second is earlier). */
    public static TimeSpan between(NotificationOptions from, NotificationOptions to) {
        return new TimeSpan(to.getTimeInMillis() - from.getTimeInMillis());
    }

    public TimeSpan minus(TimeSpan other) {
        return new TimeSpan(millis - other.millis);
    }

    public long toUnits(TimeUnit unit) {
        // TimeUnit.convert truncates toward zero: 90 seconds gives 1 minute, so toString prints "1
        // min".
        return unit.convert(millis, TimeUnit.MILLISECONDS);
    }

    public long toMillis() {
        return millis;
    }

    @Override
    public String toString() {
        return toUnits(TimeUnit.MINUTES) + " min";
    }
}
