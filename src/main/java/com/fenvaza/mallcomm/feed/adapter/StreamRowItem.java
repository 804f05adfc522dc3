/*
 * Gives image rows a subtitle, read from the inherited subtitle value, and decides whether that
 * subtitle is shown.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * A stream item shown as a list row with its image (item_stream_row); the row types per stream
 * type build on it.
 */
public class StreamRowItem extends ImageViewModel {
    public StreamRowItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }

    public String getSubtitle() {
        return subtitle.getValue();
    }

    public boolean isSubtitleVisible() {
        String text = getSubtitle();
        // Null or empty text hides the subtitle, but a lone space still counts as text and shows
        // it.
        return text != null && text.length() > 0;
    }
}
