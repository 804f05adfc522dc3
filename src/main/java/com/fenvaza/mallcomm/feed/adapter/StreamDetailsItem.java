/*
 * Extends ItemsViewModel with a subtitle visibility check shared by the details pages.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The details page of a stream item: title, subtitle, image and content (item_stream_details);
 * the details of each stream type build on it.
 */
public class StreamDetailsItem extends ItemsViewModel {
    public StreamDetailsItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }

    public boolean isSubtitleVisible() {
        // A null or empty subtitle hides the subtitle. Any other text, even whitespace, shows it.
        String text = getSubtitle();
        return text != null && text.length() > 0;
    }
}
