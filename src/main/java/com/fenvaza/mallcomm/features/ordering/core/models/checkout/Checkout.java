/*
 * Keeps the collect-or-delivery choice and a Delivery holding the address plus whether the
 * customer confirmed it. setAddress prefills without confirming, while saveAddress confirms.
 * getSubtitle shows the address summary only once it is confirmed, and toJson sends the address
 * only for delivery.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.checkout;

import com.fenvaza.mallcomm.MallcommApplication;
import com.mallcommapp.klepierre.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's checkout choices for a basket: collection or delivery, and for delivery the
 * address.
 */
public class Checkout {
    /**
     * New checkouts default to collection.
     */
    private DeliveryType deliveryType = DeliveryType.collect;
    private final Delivery delivery = new Delivery();

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(DeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    /** Sets the address without marking it confirmed (e.g. prefilled from saved details). */
    public void setAddress(DeliveryAddress address) {
        delivery.setAddress(address, false);
    }

    /** Keeps the address the customer confirmed in the delivery address dialog. */
    public void saveAddress(DeliveryAddress address) {
        delivery.setAddress(address, true);
    }

    /** What the delivery option row shows under its title. */
    public CharSequence getSubtitle() {
        // A prefilled but unconfirmed address still shows the generic delivery subtitle.
        if (deliveryType == DeliveryType.delivery && !delivery.isAddressRequired()) {
            return delivery.getAddress().getSummary();
        }
        return MallcommApplication.getStringResource(deliveryType == DeliveryType.delivery
                ? R.string.ordering_checkout_delivery_subtitle : R.string.ordering_checkout_collect_subtitle);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The enum name, "delivery" or "collect", is the API value; DeliveryType.fromValue
            // reads it back.
            json.put("delivery_type", deliveryType.name());
            if (deliveryType == DeliveryType.delivery) {
                // Delivery always holds an address object, so an address is always put here; it is
                // sent even if not yet confirmed.
                json.put("address", delivery.getAddress().toJson());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
