/*
 * Pairs a basket with the Checkout that travels with it. toJson takes the basket's JSON and adds a
 * "checkout" object, and Basket hands this same Checkout to its order, so choices made on the
 * order screen end up here.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.basket;

import com.fenvaza.mallcomm.features.ordering.core.models.checkout.Checkout;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is sent to order a basket: its lines and the customer's checkout choices.
 */
public class OrderRequest {
    private final Basket basket;
    private final Checkout checkout = new Checkout();

    /**
     * Package-private, so only Basket creates one, one per basket.
     */
    OrderRequest(Basket basket) {
        this.basket = basket;
    }

    public Checkout getCheckout() {
        return checkout;
    }

    /** The address a delivery goes to, until the customer confirms one in the address dialog. */
    public void setDeliveryAddress(DeliveryAddress address) {
        checkout.setAddress(address);
    }

    public Basket getBasket() {
        return basket;
    }

    public JSONObject toJson() {
        // Basket.toJson returns a fresh object on each call, so adding "checkout" never alters the
        // basket itself.
        JSONObject json = basket.toJson();
        try {
            json.put("checkout", checkout.toJson());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
