/*
 * Row model whose values are all read fresh from the shared basket and the ordering settings on
 * each call. getChanges is the signal for the view to read them again.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The go-to-checkout button under the basket (item_food_basket_go_to_checkout): the basket total,
 * enabled once the basket has products and reaches the minimum order; a tap validates the basket
 * and moves on to the checkout additions.
 */
public class FoodBasketGoToCheckoutItem extends OrderingBaseViewModel {
    public FoodBasketGoToCheckoutItem(OrderingContext context) {
        super(context);
    }

    public LiveData<Integer> getChanges() {
        return getBasket().getChanges();
    }

    public String getTotalLabel() {
        return getOrderingContext().formatPrice(getBasket().getSubtotal()).format();
    }

    public boolean isEnabled() {
        // For example, with a minimum of 1000, a subtotal of 999 keeps the button off and 1000
        // turns it on. An empty basket keeps it off even when the minimum is 0.
        return getBasket().getCount() > 0
                && getBasket().getSubtotal() >= getOrderingContext().getSettings().getMinimumOrder();
    }

    public void goToCheckout() {
        // The tap only triggers validation; the checkout step itself is handled by the ordering
        // context.
        getOrderingContext().validateBasket();
    }
}
