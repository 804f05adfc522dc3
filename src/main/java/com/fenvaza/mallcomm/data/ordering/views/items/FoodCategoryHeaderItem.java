/*
 * Exposes one OptionGroup to the header layout. Every getter reads straight from the group on each
 * call, so the view shows whatever the group holds when it binds, and getId reuses the group's id
 * as the row id.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;
import com.fenvaza.mallcomm.services.ordering.food.model.menu.OptionGroup;

/**
 * The header of a category's product list (item_food_category_header): the category name,
 * description and image.
 */
public class FoodCategoryHeaderItem extends OrderingBaseViewModel {
    /**
     * Protected so FoodCategoryRowItem can open the same group that it shows.
     */
    protected final OptionGroup group;

    public FoodCategoryHeaderItem(OrderingContext context, OptionGroup group) {
        super(context);
        this.group = group;
    }

    @Override
    public int getId() {
        return group.getId();
    }

    public String getTitle() {
        return group.getName();
    }

    public String getSubtitle() {
        return group.getDescription();
    }

    public String getImageUrl() {
        return group.getImageUrl();
    }
}
