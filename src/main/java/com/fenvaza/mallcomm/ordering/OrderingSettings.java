/*
 * Holds a store's ordering limit, read from the menu's config JSON, with a zero minimum when there
 * is no JSON or no key.
 */
package com.fenvaza.mallcomm.ordering;

import org.json.JSONObject;

/**
 * The ordering settings of a store, from the "config" object of its menu (posted on the EventBus
 * when a menu brings new ones): the smallest subtotal that can be ordered.
 */
public class OrderingSettings {
    private final long minimumOrder;

    /** The defaults before a menu is loaded: no minimum. */
    public OrderingSettings(OrderingContext context) {
        this(context, null);
    }

    public OrderingSettings(OrderingContext context, JSONObject json) {
        // A null JSON or a missing "minimum_order" key both give 0, the same value the
        // one-argument constructor uses.
        minimumOrder = json != null ? json.optLong("minimum_order", 0L) : 0L;
    }

    /** The smallest basket subtotal (minor units) that can go to checkout. */
    public long getMinimumOrder() {
        return minimumOrder;
    }
}
