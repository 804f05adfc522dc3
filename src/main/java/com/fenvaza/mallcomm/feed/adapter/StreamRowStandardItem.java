/*
 * Row model for a standard stream item; it only passes its constructor arguments up to
 * StreamRowItem.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * A standard stream item in a list (item_stream_row_standard).
 */
public class StreamRowStandardItem extends StreamRowItem {
    public StreamRowStandardItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
