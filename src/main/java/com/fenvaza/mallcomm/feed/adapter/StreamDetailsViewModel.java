/*
 * Adds the item's date range text and a visibility flag tied to whether the item is live.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * Details of a dated item such as an offer (item_stream_details_offer): the date range is shown
 * only while the item is live.
 */
public class StreamDetailsViewModel extends StreamDetailsItem {
    public StreamDetailsViewModel(int position, Category category, StreamItem item) {
        super(position, category, item);
    }

    public String getDateText() {
        return getDateRangeText();
    }

    public boolean isVisible() {
        // Follows item.isLive(), so the dates disappear once the item stops being live.
        return item.isLive();
    }
}
