/*
 * Static helpers that build the details fragment for a stream item or a local and hand it to the
 * ClickEvent through emit.
 */
package com.fenvaza.mallcomm.items.detail;

import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreInfo;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * Opens the details screen of a stream item or a local through the click that asked for it.
 */
public class ItemEvent {

    public static void open(ClickEvent clickEvent, String title, StreamItem item) {
        // StreamDetailsFragment.newInstance keeps the item and stores its ids in the arguments, so
        // the screen can reload the item after recreation.
        clickEvent.emit(StreamDetailsFragment.newInstance(title, item));
    }

    public static void openLocal(ClickEvent clickEvent, String title, Category category, CentreInfo local) {
        clickEvent.emit(LocalDetailsFragment.newInstance(title, category, local));
    }
}
