/*
 * Row model for a home-list item; it passes its position, category and item to StreamRowItem and
 * adds nothing else.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * An item of a home list (item_stream_row_home).
 */
public class StreamRowHomeItem extends StreamRowItem {
    public StreamRowHomeItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
