/*
 * Row model for a job in a list; everything, including the subtitle, comes from StreamRowItem.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * A job in a list (item_stream_row_job).
 */
public class StreamRowJobItem extends StreamRowItem {
    public StreamRowJobItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
