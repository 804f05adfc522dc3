/*
 * Row model for one basket entry. A quantity change is written to the BasketItem and then passed
 * to the ordering context through updateItem. Removal goes through removeLine with the item's
 * line.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.features.ordering.core.models.basket.BasketItem;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * A line of the basket screen (item_food_basket_item): the product, its choices, quantity and
 * price, with buttons to change the quantity or remove the line.
 */
public class FoodBasketItem extends OrderingBaseViewModel {
    private final BasketItem item;

    public FoodBasketItem(OrderingContext context, BasketItem item) {
        super(context);
        this.item = item;
    }

    @Override
    public int getId() {
        // The item id is hashed to fit the int row id.
        return item.getId().hashCode();
    }

    /** Emits when the line's quantity changes. */
    public LiveData<Integer> getChanges() {
        return item.getLine().getChanges();
    }

    public String getTitle() {
        return item.getName();
    }

    public String getDescription() {
        return item.getDescription();
    }

    public int getQuantity() {
        return item.getQuantity();
    }

    public String getPriceLabel() {
        return getOrderingContext().formatPrice(item.getPrice()).format();
    }

    public void increase() {
        item.setQuantity(item.getQuantity() + 1);
        // Each change is set on the item first and then handed to updateItem.
        getOrderingContext().updateItem(item);
    }

    /** Lowers the quantity; at one, the line is removed. */
    public void decrease() {
        // For example, a quantity of 3 becomes 2, while a quantity of 1 removes the whole line
        // instead of reaching 0.
        if (item.getQuantity() > 1) {
            item.setQuantity(item.getQuantity() - 1);
            getOrderingContext().updateItem(item);
        } else {
            remove();
        }
    }

    public void remove() {
        // Removes the item's whole line, not just the item.
        getOrderingContext().removeLine(item.getLine());
    }
}
