/*
 * Row model for a news item; it is a StreamRowItem with its own type and no extra members.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * A news item in a list (item_stream_row_news).
 */
public class StreamRowNewsItem extends StreamRowItem {
    public StreamRowNewsItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
