package com.fenvaza.mallcomm.data.ordering.views.items;

import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.features.ordering.core.models.basket.Order;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The button that ends a checkout step (item_food_checkout_go_to_pay): it shows the order total
 * (the basket subtotal before there is an order) and runs the step's action when tapped.
 */
public class FoodCheckoutGoToPayItem extends OrderingBaseViewModel {
    private final Runnable action;

    public FoodCheckoutGoToPayItem(OrderingContext context, Runnable action) {
        super(context);
        this.action = action;
    }

    public LiveData<Integer> getChanges() {
        return getBasket().getChanges();
    }

    public String getTotalLabel() {
        Order order = getBasket().getOrder();
        return order != null ? order.getTotal().format() : getOrderingContext().formatPrice(getBasket().getSubtotal()).format();
    }

    public void run() {
        action.run();
    }
}
