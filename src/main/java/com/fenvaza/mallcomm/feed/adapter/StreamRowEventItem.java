/*
 * Row model for an event in a list; it adds nothing of its own and takes all its behaviour from
 * EventItemViewModel.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * An event in a list, with its date range (item_stream_row_event).
 */
public class StreamRowEventItem extends EventItemViewModel {
    public StreamRowEventItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
