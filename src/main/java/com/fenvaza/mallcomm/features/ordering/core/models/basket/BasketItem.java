/*
 * Wraps a basket line with its index for summary rows. Name, description, quantity and price are
 * read through to the line, and setQuantity writes through to it, so a change shows in the basket
 * without a copy.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.basket;

import com.fenvaza.mallcomm.features.ordering.food.model.basket.BasketLine;

/**
 * A line as it sits in a basket, for the basket and order summary rows: the line and its place.
 */
public class BasketItem {
    private final BasketLine line;
    /**
     * The index the line had in Basket.getItems when this wrapper was made; it is not updated if
     * lines move.
     */
    private final int position;

    public BasketItem(BasketLine line, int position) {
        this.line = line;
        this.position = position;
    }

    public BasketLine getLine() {
        return line;
    }

    public int getPosition() {
        return position;
    }

    public String getId() {
        return line.getId();
    }

    public String getName() {
        return line.getProduct().getName();
    }

    public String getDescription() {
        return line.getDescription();
    }

    public int getQuantity() {
        return line.getQuantity();
    }

    public void setQuantity(int quantity) {
        line.setQuantity(quantity);
    }

    /** The price of the whole line (minor units). */
    public long getPrice() {
        return line.getTotalPrice();
    }
}
