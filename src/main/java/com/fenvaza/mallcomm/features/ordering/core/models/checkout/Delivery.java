/*
 * Holds the delivery address with a flag telling whether it came from the customer's confirmation;
 * Checkout sets both together through the package-private setter.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.checkout;

/**
 * The delivery part of a checkout: the address and whether one is still needed before the order
 * can be delivered.
 */
public class Delivery {
    private DeliveryAddress address = new DeliveryAddress();
    private boolean addressSaved = false;

    public DeliveryAddress getAddress() {
        return address;
    }

    void setAddress(DeliveryAddress address, boolean saved) {
        // Null becomes an empty address, so getAddress never returns null; each call also resets
        // the flag, so a later prefill un-confirms a saved address.
        this.address = address != null ? address : new DeliveryAddress();
        this.addressSaved = saved;
    }

    /** True until the customer has saved an address through the delivery address dialog. */
    public boolean isAddressRequired() {
        return !addressSaved;
    }
}
