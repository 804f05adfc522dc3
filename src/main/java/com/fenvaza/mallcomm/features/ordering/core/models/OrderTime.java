/*
 * Wraps a Date parsed from the ordering API's "yyyy-MM-dd HH:mm:ss" strings, read as UTC, and
 * formats it back in any zone and pattern for display. Parsing never throws: a missing, empty or
 * malformed value gives null, so callers must handle a null OrderTime.
 */
package com.fenvaza.mallcomm.features.ordering.core.models;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A moment the ordering API reports (a basket saved, an order created), read as UTC.
 */
public class OrderTime {
    private final Date date;

    public OrderTime(Date date) {
        this.date = date;
    }

    /** The time under the key, or null when the API left it out. */
    public static OrderTime parse(JSONObject json, String key) {
        String value = JsonUtils.getString(json, key, "");
        // An empty string is the default getString returns for a missing key, so absence and an
        // empty value both give null.
        if (value.isEmpty()) {
            return null;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
            // the English locale keeps parsing independent of the device language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new OrderTime(format.parse(value));
        } catch (Exception e) {
            return null;
        }
    }

    public Date getDate() {
        return date;
    }

    /** The time in the given time zone, in a SimpleDateFormat pattern. */
    public String format(TimeZone timeZone, String pattern) {
        // The device locale is used here so month and day names appear in the user's language,
        // unlike in parse.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
