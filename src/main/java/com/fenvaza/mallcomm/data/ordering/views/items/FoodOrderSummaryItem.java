/*
 * Formats one BasketItem for the summary list. The basket goes to the summary base class, while
 * the item supplies the quantity, name, description and price.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.features.ordering.core.models.basket.Basket;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.BasketItem;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseSummaryViewModel;

/**
 * A line of an order summary (item_food_order_summary_item): quantity, product with its choices,
 * and price.
 */
public class FoodOrderSummaryItem extends OrderingBaseSummaryViewModel {
    private final BasketItem item;

    public FoodOrderSummaryItem(OrderingContext context, Basket basket, BasketItem item) {
        super(context, basket);
        this.item = item;
    }

    @Override
    public int getId() {
        // The item id is reduced to an int through hashCode to fit getId's int type.
        return item.getId().hashCode();
    }

    public String getQuantityLabel() {
        // A quantity of 3 gives "3 x".
        return item.getQuantity() + " x";
    }

    public String getTitle() {
        return item.getName();
    }

    public String getDescription() {
        return item.getDescription();
    }

    public String getPriceLabel() {
        return getOrderingContext().formatPrice(item.getPrice()).format();
    }
}
