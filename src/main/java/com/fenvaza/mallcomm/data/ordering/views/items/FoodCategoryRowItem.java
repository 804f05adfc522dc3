/*
 * Reuses the header's getters for a clickable row and adds open, which hands the shown group to
 * the ordering context so it can navigate to the group's products.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.services.ordering.food.model.menu.OptionGroup;

/**
 * A menu category row (item_food_category_row): its name, description and image; a tap opens its
 * products.
 */
public class FoodCategoryRowItem extends FoodCategoryHeaderItem {
    public FoodCategoryRowItem(OrderingContext context, OptionGroup group) {
        super(context, group);
    }

    public void open() {
        getOrderingContext().openOptionGroup(group);
    }
}
