/*
 * Immutable event carrying only a store id, for a change to an existing basket line, while
 * BasketEvent covers a newly added line.
 */
package com.fenvaza.mallcomm.services.ordering.food.events;

/**
 * EventBus event: A line of the basket of a store changed (quantity, options or a merge).
 */
public class BasketUpdatedEvent {
    private final int localId;

    public BasketUpdatedEvent(int localId) {
        this.localId = localId;
    }

    /** The store (local) whose basket it is. */
    public int getLocalId() {
        return localId;
    }
}
