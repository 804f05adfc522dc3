/*
 * Shows the store of the current ordering context. The name and address are read from the context
 * on each call, so the row reflects whichever centre the context holds.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The store an order is placed with (item_food_order_store): its name and address.
 */
public class FoodOrderStoreItem extends OrderingBaseViewModel {
    public FoodOrderStoreItem(OrderingContext context) {
        super(context);
    }

    public String getName() {
        return getOrderingContext().getCentreName();
    }

    public String getAddress() {
        return getOrderingContext().getCentreAddressLines();
    }
}
