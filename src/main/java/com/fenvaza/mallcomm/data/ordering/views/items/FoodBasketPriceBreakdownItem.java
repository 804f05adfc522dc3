/*
 * Row model computed on demand from the shared basket and the ordering settings. getChanges tells
 * the view when to read the values again.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The price row at the end of the basket (item_food_basket_price_breakdown): the number of
 * products and their subtotal, and the store's minimum order when the basket is below it.
 */
public class FoodBasketPriceBreakdownItem extends OrderingBaseViewModel {
    public FoodBasketPriceBreakdownItem(OrderingContext context) {
        super(context);
    }

    public LiveData<Integer> getChanges() {
        return getBasket().getChanges();
    }

    public int getCount() {
        return getBasket().getCount();
    }

    public String getSubtotalLabel() {
        return getOrderingContext().formatPrice(getBasket().getSubtotal()).format();
    }

    /** The minimum order, formatted, while the subtotal is below it; else null. */
    public String getMinimumLabel() {
        long minimum = getOrderingContext().getSettings().getMinimumOrder();
        // For example, a minimum of 1500 with a subtotal of 1200 returns the formatted 1500. At a
        // subtotal of 1500 or more it returns null.
        return getBasket().getSubtotal() < minimum ? getOrderingContext().formatPrice(minimum).format() : null;
    }
}
