/*
 * Reads the order number and the message body straight from a placed order's MessageModel for the
 * confirmation row; it holds no context or state.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.ordering.status.MessageModel;

/**
 * The confirmation of a placed order (item_food_order_confirm_success): the order number and the
 * store's message about it.
 */
public class FoodOrderConfirmSuccessItem {
    private final MessageModel order;

    public FoodOrderConfirmSuccessItem(MessageModel order) {
        this.order = order;
    }

    public String getOrderId() {
        return order.getOrderId();
    }

    public String getMessage() {
        return order.getBody();
    }
}
