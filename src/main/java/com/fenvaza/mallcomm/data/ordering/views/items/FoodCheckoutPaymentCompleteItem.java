/*
 * Formats a paid order's MessageModel for the payment-complete row: the amount through its own
 * format, and the reference as given.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.ordering.status.MessageModel;

/**
 * The row shown once an order is paid (item_food_checkout_payment_complete): what was paid and
 * the payment reference.
 */
public class FoodCheckoutPaymentCompleteItem {
    private final MessageModel order;

    public FoodCheckoutPaymentCompleteItem(MessageModel order) {
        this.order = order;
    }

    public String getAmountLabel() {
        return order.getAmount().format();
    }

    public String getReference() {
        return order.getReference();
    }
}
