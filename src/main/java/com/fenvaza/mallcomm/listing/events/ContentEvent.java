/*
 * An immutable message holding one int id fixed by its constructor, with no behaviour of its own.
 */
package com.fenvaza.mallcomm.listing.events;

/**
 * Posted on the event bus when stored content changed (e.g. a favourite was added or removed),
 * so screens showing it reload. The id is the changed item's, or 0 for any.
 */
public class ContentEvent {
    /**
     * Final, so every receiver sees the id the poster set.
     */
    public final int id;

    public ContentEvent(int id) {
        this.id = id;
    }
}
