/*
 * Drives the quantity and add controls from one BasketLine. The view observes the line's changes
 * and re-reads the quantity and total, the buttons step the line's quantity, and add hands the
 * whole line to the ordering context.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.features.ordering.food.model.basket.BasketLine;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The add-to-basket controls of a product (item_food_product_add): the quantity with its minus and
 * plus buttons, and the button that adds the line to the basket at its current price.
 */
public class FoodProductAddItem extends OrderingBaseViewModel {
    private final BasketLine line;

    public FoodProductAddItem(OrderingContext context, BasketLine line) {
        super(context);
        this.line = line;
    }

    /** Emits when the quantity or a choice of the line changes. */
    public LiveData<Integer> getChanges() {
        return line.getChanges();
    }

    public int getQuantity() {
        return line.getQuantity();
    }

    public String getTotalLabel() {
        return getOrderingContext().formatPrice(line.getTotalPrice()).format();
    }

    public boolean canDecrease() {
        // True only from 2 up, so the minus button stops at a quantity of 1.
        return line.getQuantity() > 1;
    }

    public void increase() {
        // Each step changes the line, and the line's change stream then makes the view redraw the
        // quantity and the total.
        line.setQuantity(line.getQuantity() + 1);
    }

    public void decrease() {
        line.setQuantity(line.getQuantity() - 1);
    }

    /** Adds the line to the basket; an invalid line shows what is missing instead. */
    public void add() {
        getOrderingContext().addLine(line);
    }
}
