/*
 * Row model for an offer that also exposes the reference held in the item's content data, next to
 * the StreamRowItem subtitle.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * An offer in a list (item_stream_row_offer).
 */
public class StreamRowOfferItem extends StreamRowItem {
    public StreamRowOfferItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }

    /**
     * The offer's reference (e.g. its code), or "".
     */
    public String getReference() {
        // Read from the item on each call, so it follows the item's current content data.
        return item.contentData.getReference();
    }
}
