/*
 * Wraps a Product for the description row and passes its description through untouched for HTML
 * rendering.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.api.services.ordering.types.product.Product;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The description of a product (item_food_product_description), as HTML.
 */
public class FoodProductDescriptionItem extends OrderingBaseViewModel {
    private final Product product;

    public FoodProductDescriptionItem(OrderingContext context, Product product) {
        super(context);
        this.product = product;
    }

    @Override
    public int getId() {
        return product.getId();
    }

    public String getDescription() {
        return product.getDescription();
    }

    public boolean hasDescription() {
        // Null and empty both count as no description, so the view can hide the row; text made
        // only of spaces still counts as present.
        return product.getDescription() != null && !product.getDescription().isEmpty();
    }
}
