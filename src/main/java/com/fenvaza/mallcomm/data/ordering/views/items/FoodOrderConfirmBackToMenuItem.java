/*
 * A button model with no state of its own; backToMenu only asks the ordering context to open the
 * centre info screen.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The button after an order is placed (item_food_order_confirm_back_to_menu) that goes back to
 * the store's menu.
 */
public class FoodOrderConfirmBackToMenuItem extends OrderingBaseViewModel {
    public FoodOrderConfirmBackToMenuItem(OrderingContext context) {
        super(context);
    }

    public void backToMenu() {
        getOrderingContext().openCentreInfo();
    }
}
