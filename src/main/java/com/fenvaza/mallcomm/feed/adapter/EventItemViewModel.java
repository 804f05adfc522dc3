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

    private String formatDateRange(long eventEndDate, String dateFormat, String separator) {
        if (separator != null) {
            return AppHelper.formatDate(eventEndDate, dateFormat) + separator + AppHelper.formatTime(eventEndDate);
        }
        return AppHelper.formatDate(eventEndDate, dateFormat);
    }

    /**
     * Dates of 0 or less are unset; the end date precedes the start date in the output.
     */
    public String getDateRangeText() {
        long currentTimeMillis = System.currentTimeMillis();
        long endTime = item.getEventEndDate();
        long startTime = item.getEventStartDate();

        String now = MallcommApplication.getStringResource(R.string.time_now);
        String dateFormat =AppHelper.getDateFormat();
        if (endTime > 0 && startTime > 0) {
            if (currentTimeMillis >= endTime) {
                return now + " - " + formatDateRange(startTime, dateFormat, null);
            }
            return formatDateRange(endTime, dateFormat, null) + " - " + formatDateRange(startTime, dateFormat, null);
        } else if (endTime > 0) {
            if (currentTimeMillis >= endTime) {
                return now;
            }
            return AppHelper.formatDate(endTime, dateFormat);
        } else if (startTime > 0) {
            if (currentTimeMillis <= startTime) {
                return now + " - " + formatDateRange(startTime, dateFormat, null);
            }
            return "* - " + formatDateRange(startTime, dateFormat, null);
        } else {
            return now;
        }
    }

    /**
     * False only for categories using the My Events segue.
     */
    public boolean isNotMyEvents() {
        return category.getSegueType() != SegueType.segue_my_events;
    }

    /**
     * Events show their event-specific content instead of the general item content.
     */
    @Override
    public String getContent() {
        return item.getContent();
    }
}
