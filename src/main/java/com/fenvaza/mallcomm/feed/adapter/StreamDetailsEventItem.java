/*
 * Extends the article details model and replaces its subtitle with the item's date range.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The details page of an event (item_stream_details_event); its subtitle is the event's dates.
 */
public class StreamDetailsEventItem extends StreamDetailsModel {
    public StreamDetailsEventItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }

    @Override
    public String getSubtitle() {
        // The date range from the base model stands in as the subtitle, so isSubtitleVisible
        // depends on it.
        return getDateRangeText();
    }
}
