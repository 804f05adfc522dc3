/*
 * Adds nothing to StreamDetailsItem; it passes position, category and stream item straight
 * through.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The details page of a news item (item_stream_details_news).
 */
public class StreamDetailsNewsItem extends StreamDetailsItem {
    public StreamDetailsNewsItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
