/*
 * Wraps a stream item for a notifications tile, deriving the header and body text from it on each
 * call.
 */
package com.fenvaza.mallcomm.fragment.dashboard;

import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * One notification on a dashboard notifications tile: its item's title as the header and its
 * subtitle (or, without one, its text) as the body.
 */
public class NotificationItem {
    public final StreamItem item;

    public NotificationItem(StreamItem item) {
        this.item = item;
    }

    public String getHeader() {
        return item.getTitle();
    }

    public String getBody() {
        // The content is HTML: fromHtml drops the tags and trim removes the surrounding
        // whitespace, such as the newlines fromHtml leaves after a paragraph.
        return item.hasSubtitle() ? item.getSubtitle() : android.text.Html.fromHtml(item.getContent()).toString().trim();
    }
}
