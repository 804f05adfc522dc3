package com.fenvaza.mallcomm.ordering2;

import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Basket;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Order;
import com.fenvaza.mallcomm.ordering.OrderingContext;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the ordering rows: the store's ordering context, its basket and order. The row id is
 * the title resource, which subclasses may override.
 */
public abstract class OrderingBaseViewModel implements Identifiable {
    private final OrderingContext context;

    public OrderingBaseViewModel(OrderingContext context) {
        this.context = context;
    }

    public OrderingContext getOrderingContext() {
        return context;
    }

    public Basket getBasket() {
        return context.getBasket();
    }

    /** The id of the basket's order, or 0 before there is one. */
    public int getOrderId() {
        Basket basket = getBasket();
        Order order = basket != null ? basket.getOrder() : null;
        return order != null ? order.getId() : 0;
    }

    /**
     * Registers the row for the bus's events, or unregisters it, so the bus does not keep a row
     * that is no longer shown.
     */
    protected void setSubscribed(boolean subscribed) {
        EventBus bus = EventBus.getDefault();
        if (!subscribed) {
            bus.unregister(this);
        } else if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    /** The string resource of the row title, 0 for rows without one. */
    public int getTitleRes() {
        return 0;
    }

    @Override
    public int getId() {
        return getTitleRes();
    }
}
