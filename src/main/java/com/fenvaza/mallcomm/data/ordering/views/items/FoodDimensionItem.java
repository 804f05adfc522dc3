/*
 * One option row inside a FoodDimensionGroupItem. It keeps a reference to its group so that a tap
 * goes through the group, which updates the basket line and the shared selected value that all
 * sibling rows observe.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductOption;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * One option of a product option group (item_food_product_dimension): its name and extra price;
 * a tap chooses it.
 */
public class FoodDimensionItem extends OrderingBaseViewModel {
    private final FoodDimensionGroupItem group;
    private final ProductOption option;

    public FoodDimensionItem(OrderingContext context, FoodDimensionGroupItem group, ProductOption option) {
        super(context);
        this.group = group;
        this.option = option;
    }

    @Override
    public int getId() {
        return option.getId();
    }

    public FoodDimensionGroupItem getGroup() {
        return group;
    }

    public ProductOption getOption() {
        return option;
    }

    public String getTitle() {
        return option.getName();
    }

    /** "+ price" for an option that costs extra, else empty. */
    public String getPriceLabel() {
        // A price of zero or less gives an empty string, so free options show no price text; a
        // positive price is formatted by the context and prefixed with "+ ".
        return option.getPrice() > 0 ? "+ " + getOrderingContext().formatPrice(option.getPrice()).format() : "";
    }

    public void select() {
        group.select(option);
    }
}
