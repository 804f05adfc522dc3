/*
 * Turns one "opening_times" entry into display text. The constructor reads the raw fields. The day
 * helpers convert between the API's Monday-first numbering and Calendar's Sunday-first numbering,
 * and getHours picks either a time range or the closed text. The two HTML builders escape both
 * parts and lay them out as a line or a table row, optionally coloured.
 */
package com.fenvaza.mallcomm.data.models.hours;

import android.text.TextUtils;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;
import com.mallcommapp.klepierre.R;

import org.json.JSONObject;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * One day of a local's opening hours ("opening_times" entries: day 1-7 from Monday, open and
 * close times, closed flag), rendered as an HTML line or table row for the store details page.
 */
public class OpeningTime {
    /** 1 = Monday ... 7 = Sunday, 0 when unknown. */
    public final int day;
    public final String open;
    public final String close;
    public final boolean closed;

    public OpeningTime(JSONObject json) {
        // Missing values fall back to day 0 and empty times. getDayName turns day 0 into an empty
        // name, and getHours turns two empty times into the closed text.
        day = JsonUtils.getInt(json, "day", 0);
        open = JsonUtils.getString(json, "open", "");
        close = JsonUtils.getString(json, "close", "");
        closed = JsonUtils.getBoolean(json, "closed");
    }

    public boolean isToday() {
        // Calendar counts Sunday as 1; the API counts Monday as 1.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // For example, Calendar's Monday (2) gives (2+5)%7+1 = 1, Sunday (1) gives 7, and Saturday
        // (7) gives 6.
        return day == today;
    }

    public String getDayName() {
        if (day < 1 || day > 7)
            return "";
        // Maps back to Calendar numbering, which getWeekdays indexes directly, with slot 0 empty.
        // For example, Monday 1 gives 2 and Sunday 7 gives 1.
        int calendarDay = day % 7 + 1;
        return DateFormatSymbols.getInstance().getWeekdays()[calendarDay];
    }

    public String getHours() {
        // The closed flag wins over any times, and a day with neither time also shows as closed. A
        // day with only one time still prints, for example "09:00 - ".
        if (closed || (TextUtils.isEmpty(open) && TextUtils.isEmpty(close)))
            return MallcommApplication.getStringResource(R.string.closed);
        return open + " - " + close;
    }

    public String toHtml(boolean useTable) {
        // The day and the hours are HTML-escaped, so characters such as & and < in them show as
        // text.
        if (useTable)
            return "<tr><td>" + TextUtils.htmlEncode(getDayName()) + "</td><td>" + TextUtils.htmlEncode(getHours()) + "</td></tr>";
        return TextUtils.htmlEncode(getDayName()) + ": " + TextUtils.htmlEncode(getHours()) + "<br>";
    }

    /** As toHtml, in the given colour (e.g. today's line). */
    public String toHighlightedHtml(boolean useTable, int colour) {
        // Drops the alpha byte, so 0xFFFF0000 becomes "#FF0000".
        String hex = String.format("#%06X", colour & 0xFFFFFF);
        String start = "<font color=\"" + hex + "\">";
        String end = "</font>";
        // In table form each cell gets its own font tag; in line form one tag spans the day, the
        // colon and the hours.
        if (useTable)
            return "<tr><td>" + start + TextUtils.htmlEncode(getDayName()) + end + "</td><td>" + start + TextUtils.htmlEncode(getHours()) + end + "</td></tr>";
        return start + TextUtils.htmlEncode(getDayName()) + ": " + TextUtils.htmlEncode(getHours()) + end + "<br>";
    }
}
