/*
 * Reads the header fields straight from a Product each time they are asked for. The row id is the
 * product id, and the price label is the product price's own label, not one formatted through the
 * ordering context.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.api.services.ordering.types.product.Product;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The header of a product's details (item_food_product_header): image, name, title and price.
 */
public class FoodProductHeaderItem extends OrderingBaseViewModel {
    private final Product product;

    public FoodProductHeaderItem(OrderingContext context, Product product) {
        super(context);
        this.product = product;
    }

    @Override
    public int getId() {
        return product.getId();
    }

    public String getTitle() {
        return product.getName();
    }

    public String getSubtitle() {
        return product.getTitle();
    }

    public String getPriceLabel() {
        return product.getPrice().getLabel();
    }

    public String getImageUrl() {
        return product.getImageUrl();
    }
}
