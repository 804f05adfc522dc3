/*
 * Immutable event carrying only the id of the store whose basket got a new line; merged lines are
 * reported by BasketUpdatedEvent instead.
 */
package com.fenvaza.mallcomm.services.ordering.food.events;

/**
 * EventBus event: A line was added to the basket of a store (a new line, not a merge).
 */
public class BasketEvent {
    private final int localId;

    public BasketEvent(int localId) {
        this.localId = localId;
    }

    /** The store (local) whose basket it is. */
    public int getLocalId() {
        return localId;
    }
}
