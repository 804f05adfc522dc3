package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;
import com.fenvaza.mallcomm.services.ordering.food.model.menu.OptionGroup;

/**
 * A menu category row (item_food_category_row): its name, description and image; a tap opens its
 * products.
 */
public class FoodCategoryRowItem extends OrderingBaseViewModel {
    private final OptionGroup group;

    public FoodCategoryRowItem(OrderingContext context, OptionGroup group) {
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

    public void open() {
        getOrderingContext().openOptionGroup(group);
    }
}
