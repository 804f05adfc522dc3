/*
 * Immutable event carrying only a store id; it is the broadest of the three basket events and
 * covers any basket change, not one kind of line edit.
 */
package com.fenvaza.mallcomm.services.ordering.food.events;

/**
 * EventBus event: The basket of a store changed in any way; totals and buttons showing it refresh.
 */
public class BasketRefreshEvent {
    private final int localId;

    public BasketRefreshEvent(int localId) {
        this.localId = localId;
    }

    /** The store (local) whose basket it is. */
    public int getLocalId() {
        return localId;
    }
}
