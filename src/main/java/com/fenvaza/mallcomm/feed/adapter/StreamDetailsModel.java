/*
 * Exposes article fields read from the stream item's content data (preamble, author, local name
 * and whether comments are enabled) plus the item's content as the body.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * Details of an article-like item (item_stream_details_event): preamble, body, author and the
 * local it comes from, with comments when the item allows them.
 */
public class StreamDetailsModel extends StreamDetailsItem {
    public StreamDetailsModel(int position, Category category, StreamItem item) {
        super(position, category, item);
    }

    public String getPreamble() {
        // Every getter here except getBody goes through item.contentData.
        return item.contentData.getPreamble();
    }

    public String getBody() {
        return item.getContent();
    }

    public String getAuthor() {
        return item.contentData.getAuthor();
    }

    public String getLocalName() {
        return item.contentData.getLocalName();
    }

    public boolean isCommentsVisible() {
        return item.contentData.isCommentsEnabled();
    }
}
