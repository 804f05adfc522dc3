/*
 * Captures an order request's amounts so the summary can be rebuilt later, and can be written to
 * JSON and read back. Built from a request, it takes the order's figures once the order exists and
 * otherwise the basket subtotal with every other amount at zero, then derives the total. Built
 * from JSON, it takes every amount as stored, the total included.
 */
package com.fenvaza.mallcomm.ordering.status;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Order;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.OrderRequest;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The amounts of an order request (minor units) as they stood when it was sent, kept with the
 * order's status message for its summary.
 */
public class BasketSnapshot {
    public final long subtotal;
    /**
     * From a request this holds the applied discount negated, so it adds straight into the total;
     * it is 0 without an order or a discount.
     */
    public final long discount;
    public final long deliveryCost;
    public final long adminFee;
    public final long total;
    public final DeliveryType deliveryType;

    /** Reads the amounts from the request's basket and, once there is one, its order. */
    public BasketSnapshot(OrderRequest request) {
        // Before an order exists, only the basket subtotal is known, so the other amounts fall
        // back to 0.
        Order order = request.getBasket().getOrder();
        deliveryType = request.getCheckout().getDeliveryType();
        subtotal = order != null ? order.getSubtotalValue() : request.getBasket().getSubtotal();
        discount = order != null && order.getAppliedDiscount() != null ? -order.getAppliedDiscount().getAmount() : 0L;
        deliveryCost = order != null ? order.getDeliveryCostValue() : 0L;
        adminFee = order != null ? order.getAdminFeeValue() : 0L;
        // Worked example: subtotal 1500, discount -300, delivery 250 and fee 50 give a total of
        // 1500. The floor stops a larger discount going negative, so subtotal 500 with discount
        // -800 gives 0, not -300.
        total = Math.max(0L, subtotal + discount + deliveryCost + adminFee);
    }

    /**
     * The stored total is read back as it is rather than recomputed, so it matches what toJson
     * wrote; any missing key reads as 0.
     */
    public BasketSnapshot(JSONObject json) {
        subtotal = json != null ? json.optLong("subtotal", 0L) : 0L;
        discount = json != null ? json.optLong("discount", 0L) : 0L;
        deliveryCost = json != null ? json.optLong("delivery_cost", 0L) : 0L;
        adminFee = json != null ? json.optLong("admin_fee", 0L) : 0L;
        total = json != null ? json.optLong("total", 0L) : 0L;
        deliveryType = DeliveryType.fromValue(JsonUtils.getStringOrNull(json, "delivery_type"));
    }

    /**
     * The keys match the ones the JSON constructor reads, so a snapshot written here can be
     * rebuilt from it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("subtotal", subtotal);
            json.put("discount", discount);
            json.put("delivery_cost", deliveryCost);
            json.put("admin_fee", adminFee);
            json.put("total", total);
            json.put("delivery_type", deliveryType.name());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
