/*
 * Names the two ways an order reaches the customer; the lower-case constant names double as the
 * API's "delivery_type" values.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.checkout;

import com.fenvaza.mallcomm.dispatch.DispatchOptions.DispatchType;

/**
 * How an order reaches the customer: delivered to an address or collected at the store.
 */
public enum DeliveryType {
    delivery,
    collect;

    /** The store dispatch type that must be open for this delivery type. */
    public DispatchType toDispatchType() {
        // Maps collect to the store's collection dispatch type, which is named differently.
        return this == delivery ? DispatchType.delivery : DispatchType.collection;
    }

    /** Reads the API value; anything but "delivery" is a collection. */
    public static DeliveryType fromValue(String value) {
        // Compared from the literal side, so a null value reads as collect rather than throwing.
        return "delivery".equals(value) ? delivery : collect;
    }
}
