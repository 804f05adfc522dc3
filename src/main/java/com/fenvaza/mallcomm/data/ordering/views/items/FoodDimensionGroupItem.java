/*
 * Ties one option group of a product to a basket line. The line holds the real choice, and
 * selected mirrors it as LiveData so the group's option rows can show the current pick. Changes go
 * through select, which updates the line before the LiveData.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductOption;
import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductOptionGroup;
import com.fenvaza.mallcomm.features.ordering.food.model.basket.BasketLine;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The title row of a product option group (item_food_product_dimension_group), e.g. "Size"; it
 * holds the option chosen for the basket line, which its option rows show and change.
 */
public class FoodDimensionGroupItem extends OrderingBaseViewModel {
    private final BasketLine line;
    private final ProductOptionGroup group;
    private final MutableLiveData<ProductOption> selected = new MutableLiveData<>();

    public FoodDimensionGroupItem(OrderingContext context, BasketLine line, ProductOptionGroup group) {
        super(context);
        this.line = line;
        this.group = group;
        // Seeds selected from a choice the line already holds. If the line marks several options
        // of the group, the last one in list order wins; if it marks none, selected stays null.
        for (ProductOption option : group.getOptions().getItems()) {
            if (line.isSelected(option)) {
                selected.setValue(option);
            }
        }
    }

    @Override
    public int getId() {
        return group.getId();
    }

    public String getTitle() {
        return group.getName();
    }

    /** The chosen option, null until one is chosen. */
    public LiveData<ProductOption> getSelected() {
        return selected;
    }

    public void select(ProductOption option) {
        // The line is updated first, so observers reacting to the new value read a line that
        // already holds it.
        line.selectOption(group, option);
        selected.setValue(option);
    }
}
