/*
 * Adds nothing to StreamDetailsItem; it passes position, category and stream item straight
 * through.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The details page of an item that is mainly its image (item_stream_details_image).
 */
public class StreamDetailsImageItem extends StreamDetailsItem {
    public StreamDetailsImageItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
