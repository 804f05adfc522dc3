/*
 * Lets a summary row show a basket it is given instead of the context's current one.
 */
package com.fenvaza.mallcomm.ordering2;

import com.fenvaza.mallcomm.features.ordering.core.models.basket.Basket;
import com.fenvaza.mallcomm.ordering.OrderingContext;

/**
 * Base of the order summary rows, which show a given basket (or none, for an order known only by
 * its status message) rather than the store's current one.
 */
public abstract class OrderingBaseSummaryViewModel extends OrderingBaseViewModel {
    /**
     * May be null; the inherited getOrderId then reports 0 because it reads through getBasket.
     */
    private final Basket basket;

    public OrderingBaseSummaryViewModel(OrderingContext context, Basket basket) {
        super(context);
        this.basket = basket;
    }

    @Override
    public Basket getBasket() {
        return basket;
    }
}
