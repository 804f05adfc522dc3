/*
 * Adds nothing to StreamDetailsViewModel; it passes position, category and stream item straight
 * through.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The details page of an offer (item_stream_details_offer).
 */
public class StreamDetailsOfferItem extends StreamDetailsViewModel {
    public StreamDetailsOfferItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
