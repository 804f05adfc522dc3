/*
 * Holds one final reference to the shown item, which may be the empty selection; subscribers read
 * the public field directly.
 */
package com.fenvaza.mallcomm.events.items;

import com.fenvaza.mallcomm.core.Identifiable;

/**
 * Posted on the event bus when a details screen shows an item (or the empty selection), so the
 * toolbar can update its actions for it.
 */
public class ItemSelectedEvent {
    public final Identifiable item;

    public ItemSelectedEvent(Identifiable item) {
        this.item = item;
    }
}
