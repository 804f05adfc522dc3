/*
 * Immutable event carrying the tapped row's view model to whichever subscriber opens it.
 */
package com.fenvaza.mallcomm.feed.events;

import com.fenvaza.mallcomm.feed.adapter.ItemViewModel;

/**
 * Posted on the event bus when a stream item row is tapped; the list screen showing it opens the
 * item.
 */
public class ItemEvent {
    public final ItemViewModel model;

    public ItemEvent(ItemViewModel model) {
        this.model = model;
    }
}
