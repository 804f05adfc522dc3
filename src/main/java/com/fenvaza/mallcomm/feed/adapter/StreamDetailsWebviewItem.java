/*
 * Adds nothing to WebViewModel; it passes position, category and stream item straight through.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The details page of an item shown as a web page (item_stream_details_webview).
 */
public class StreamDetailsWebviewItem extends WebViewModel {
    public StreamDetailsWebviewItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
