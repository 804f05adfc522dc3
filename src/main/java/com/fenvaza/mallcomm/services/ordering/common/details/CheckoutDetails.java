/*
 * Wraps one DeliveryAddress that is read from the "address" key of a JSON object and written back
 * under the same key by toJson.
 */
package com.fenvaza.mallcomm.services.ordering.common.details;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryAddress;

import org.json.JSONObject;

/**
 * The delivery details a customer saved for a feature (name, phone and address), used to prefill
 * the delivery address and updated with the address of each delivery order.
 */
public class CheckoutDetails {
    private DeliveryAddress address;

    public CheckoutDetails(JSONObject json) {
        // A missing "address" key hands null to DeliveryAddress.
        address = new DeliveryAddress(JsonUtils.getObjectOrNull(json, "address"));
    }

    /** Copies the saved details into an address being filled in. */
    public void copyTo(DeliveryAddress target) {
        target.copyFrom(address);
    }

    /** Keeps the address of an order as the customer's details. */
    public void applyAddress(DeliveryAddress source) {
        DeliveryAddress copy = new DeliveryAddress();
        // Stores a new object filled from the source rather than the source itself, so the saved
        // details do not share the order's address instance.
        copy.copyFrom(source);
        address = copy;
    }

    public DeliveryAddress getAddress() {
        return address;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // If building the JSON fails, the result comes back without the address key.
            json.put("address", address.toJson());
        } catch (Exception ignored) {
        }
        return json;
    }
}
