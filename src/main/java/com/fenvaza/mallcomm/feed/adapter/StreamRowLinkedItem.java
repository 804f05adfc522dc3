/*
 * Row model for a related item listed under another item's details; it adds nothing to
 * StreamRowItem beyond its own type.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * A related item of the same stream type, listed under an item's details (item_stream_row_linked).
 */
public class StreamRowLinkedItem extends StreamRowItem {
    public StreamRowLinkedItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
