/*
 * Immutable payload holding only the local id; it carries no details of the basket line itself.
 */
package com.fenvaza.mallcomm.services.ordering.food.events;

/**
 * EventBus event: A line was removed from the basket of a store.
 */
public class BasketChangeEvent {
    private final int localId;

    public BasketChangeEvent(int localId) {
        this.localId = localId;
    }

    /** The store (local) whose basket it is. */
    public int getLocalId() {
        return localId;
    }
}
