/*
 * Parses an order from API JSON: its amounts, an optional applied discount and the basket as it
 * was placed. The amounts are formatted through the ordering context in the store currency.
 * Delivery cost counts only while the checkout says delivery; the order starts with its own
 * Checkout, which the owning basket replaces through attach. setDeliveryType and
 * setAppliedDiscount post the order itself on the default EventBus, so screens showing totals can
 * recompute.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.basket;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.Checkout;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryType;
import com.fenvaza.mallcomm.features.ordering.core.models.status.Discount;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.stream.Money;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * An order the ordering API created from a basket, with its amounts (minor units of the store
 * currency) and the customer's checkout choices. Posted on the EventBus when its amounts change.
 */
public class Order {
    private final OrderingContext context;
    private final int id;
    private final String basketId;
    private final long subtotal;
    private final long deliveryCost;
    private final long adminFee;
    private final long shippingPrice;
    /**
     * A separate Basket built from the order JSON, with its own lines and OrderRequest; it is not
     * the basket that holds this order.
     */
    private final Basket basket;
    private Discount appliedDiscount;
    /**
     * Used only until attach replaces it, at which point choices made on it are dropped.
     */
    private Checkout checkout = new Checkout();

    public Order(OrderingContext context, JSONObject json) {
        this.context = context;
        id = JsonUtils.getInt(json, "id", 0);
        basketId = JsonUtils.getString(json, "basket_id", "");
        // Missing amounts read as 0; with null JSON every field takes its default.
        subtotal = json != null ? json.optLong("subtotal", 0L) : 0L;
        deliveryCost = json != null ? json.optLong("delivery_cost", 0L) : 0L;
        adminFee = json != null ? json.optLong("admin_fee", 0L) : 0L;
        // When the API leaves out a shipping price, the delivery cost is shown instead.
        shippingPrice = json != null ? json.optLong("shipping_price", deliveryCost) : 0L;
        JSONObject discountJson = JsonUtils.getObjectOrNull(json, "discount");
        appliedDiscount = discountJson != null ? new Discount(discountJson) : null;
        JSONObject basketJson = JsonUtils.getObjectOrNull(json, "basket");
        basket = basketJson != null ? new Basket(context, basketJson) : null;
    }

    /** Shares the checkout choices of the basket the order belongs to. */
    void attach(Checkout checkout) {
        this.checkout = checkout;
    }

    public int getId() {
        return id;
    }

    public String getBasketId() {
        return basketId;
    }

    /** The basket as the order was placed. */
    public Basket getBasket() {
        return basket;
    }

    public Checkout getCheckout() {
        return checkout;
    }

    public void setDeliveryType(DeliveryType type) {
        checkout.setDeliveryType(type);
        EventBus.getDefault().post(this);
    }

    public Money getSubtotal() {
        return context.formatPrice(subtotal);
    }

    public Money getDiscount() {
        // Negated so the discount shows as a deduction; with no discount it formats 0.
        return context.formatPrice(appliedDiscount != null ? -appliedDiscount.getAmount() : 0L);
    }

    public Money getDeliveryCost() {
        return context.formatPrice(getDeliveryCostValue());
    }

    /** What delivery would cost, shown on the delivery option whichever is chosen. */
    public Money getShippingPrice() {
        return context.formatPrice(shippingPrice);
    }

    public Money getAdminFee() {
        return context.formatPrice(adminFee);
    }

    /** The subtotal and admin fee, with the discount and, for a delivery, the delivery cost. */
    public Money getTotal() {
        return context.formatPrice(getTotalValue());
    }

    public long getTotalValue() {
        // Example: subtotal 1000, admin fee 50, delivery cost 300 with delivery chosen and a
        // discount of 200 give 1150; with collect the 300 is left out, giving 850.
        long value = subtotal + adminFee + getDeliveryCostValue();
        if (appliedDiscount != null) {
            value -= appliedDiscount.getAmount();
        }
        // A discount larger than the rest gives 0 rather than a negative total.
        return Math.max(0L, value);
    }

    public long getSubtotalValue() {
        return subtotal;
    }

    public long getDeliveryCostValue() {
        // deliveryCost, not shippingPrice, is what enters the total.
        return checkout.getDeliveryType() == DeliveryType.delivery ? deliveryCost : 0L;
    }

    public long getAdminFeeValue() {
        return adminFee;
    }

    public Discount getAppliedDiscount() {
        return appliedDiscount;
    }

    public void setAppliedDiscount(Discount discount) {
        this.appliedDiscount = discount;
        EventBus.getDefault().post(this);
    }
}
