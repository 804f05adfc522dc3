/*
 * Row model for an add-on section title. It also carries the basket line being edited, which the
 * add-on rows read and change through getLine.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductSection;
import com.fenvaza.mallcomm.features.ordering.food.model.basket.BasketLine;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The title row of a product's add-on section (item_food_product_addon_group), e.g. "Extras".
 */
public class FoodAddonGroupItem extends OrderingBaseViewModel {
    private final BasketLine line;
    private final ProductSection section;

    public FoodAddonGroupItem(OrderingContext context, BasketLine line, ProductSection section) {
        super(context);
        this.line = line;
        this.section = section;
    }

    @Override
    public int getId() {
        // Keys the row by the section's id.
        return section.getId();
    }

    public String getTitle() {
        return section.getName();
    }

    public BasketLine getLine() {
        return line;
    }
}
