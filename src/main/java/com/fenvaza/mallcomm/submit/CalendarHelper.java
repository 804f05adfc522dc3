/*
 * Fills an ACTION_INSERT intent on the calendar events URI with the event's title, description,
 * location, begin and end times and all-day flag, then starts it, so the user confirms the event
 * in the calendar app. The static entry point parses JSON text first and hands the result to an
 * instance. Nothing is written to the calendar provider directly.
 */
package com.fenvaza.mallcomm.submit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.CalendarContract;

import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Adds an event to the user's calendar through the calendar app's insert screen. The event is a
 * JSON object: "title", "description", "location", "start_date" and "end_date"
 * ("yyyy-MM-dd HH:mm:ss", device time), "all_day".
 */
public class CalendarHelper {
    private final JSONObject event;

    public CalendarHelper(JSONObject event) {
        this.event = event;
    }

    /** For the web page bridge: eventInfo is the event's JSON text. False when it cannot be added. */
    public static boolean addToCalendar(Activity activity, String eventInfo) throws JSONException {
        // A malformed string throws JSONException here, before any intent is built.
        return new CalendarHelper(new JSONObject(eventInfo)).addToCalendar(activity);
    }

    /** Opens the calendar's insert screen filled with the event; false when no calendar app can. */
    public boolean addToCalendar(Activity activity) {
        if (event == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, JsonUtils.getString(event, "title"));
        intent.putExtra(CalendarContract.Events.DESCRIPTION, JsonUtils.getString(event, "description"));
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, JsonUtils.getString(event, "location"));
        Date start = AppHelper.parseDate(JsonUtils.getString(event, "start_date"));
        Date end = AppHelper.parseDate(JsonUtils.getString(event, "end_date"));
        // A missing or unparseable date leaves that extra off, and the calendar app then picks the
        // time itself.
        if (start != null) {
            // Date.getTime gives epoch milliseconds, the unit these extras take.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTime());
        }
        if (end != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime());
        }
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, JsonUtils.getBoolean(event, "all_day"));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            MallcommApplication.reportException(e);
            return false;
        }
    }
}
