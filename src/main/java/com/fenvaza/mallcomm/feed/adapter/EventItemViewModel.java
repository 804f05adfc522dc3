/*
 * View model for event feed items that adds an event date-range label, a check on whether the
 * category is the "my events" list, and a content getter on top of the image binding it inherits.
 * The current clock is read on each getDateRangeText call, so the label reflects the time of
 * binding, not the time of construction.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

public class EventItemViewModel extends ImageViewModel {
    public EventItemViewModel(int position, Category category, StreamItem item) {
        super(position, category, item);
    }

    /**
     * Every caller passes a null separator, so only the date part is returned; a non-null
     * separator would append the time of the same instant after it.
     */
    private String formatDateRange(long eventEndDate, String dateFormat, String separator) {
        if (separator != null) {
            return AppHelper.formatDate(eventEndDate, dateFormat) + separator + AppHelper.formatTime(eventEndDate);
        }
        return AppHelper.formatDate(eventEndDate, dateFormat);
    }

    /**
     * Dates of 0 or less are unset; the start date precedes the end date in the output.
     */
    public String getDateRangeText() {
        // The clock is read once, so all the comparisons below use the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = item.getEventStartDate();
        long endTime = item.getEventEndDate();

        String now = MallcommApplication.getStringResource(R.string.time_now);
        String dateFormat =AppHelper.getDateFormat();
        // Example: with both dates set and the current time past the start, the result is the
        // time_now string, then " - ", then the formatted end date; before the start, it is the
        // formatted start date, then " - ", then the formatted end date.
        if (startTime > 0 && endTime > 0) {
            if (currentTimeMillis >= startTime) {
                return now + " - " + formatDateRange(endTime, dateFormat, null);
            }
            return formatDateRange(startTime, dateFormat, null) + " - " + formatDateRange(endTime, dateFormat, null);
        } else if (startTime > 0) {
            if (currentTimeMillis >= startTime) {
                return now;
            }
            return AppHelper.formatDate(startTime, dateFormat);
        } else if (endTime > 0) {
            // With only an end date, an event not yet over reads as the time_now string up to its
            // end; once the end has passed, a leading "* - " replaces it.
            if (currentTimeMillis <= endTime) {
                return now + " - " + formatDateRange(endTime, dateFormat, null);
            }
            return "* - " + formatDateRange(endTime, dateFormat, null);
        } else {
            // With neither date set, the label is just the time_now string.
            return now;
        }
    }

    /**
     * True for any category whose segue type differs from the "my events" one, including
     * categories with an unset segue type.
     */
    public boolean isNotMyEvents() {
        return category.getSegueType() != SegueType.segue_my_events;
    }

    @Override
    public String getContent() {
        return item.getContent();
    }
}
