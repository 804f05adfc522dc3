/*
 * Row model for one add-on. The basket line held by its group is the real selection state, and
 * checked mirrors it for the view.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductSectionItem;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * One add-on of a product (item_food_product_addon): its name and price and whether it is in the
 * basket line; a tap ticks or unticks it.
 */
public class FoodAddonItem extends OrderingBaseViewModel {
    private final FoodAddonGroupItem group;
    private final ProductSectionItem item;
    private final MutableLiveData<Boolean> checked = new MutableLiveData<>();

    public FoodAddonItem(OrderingContext context, FoodAddonGroupItem group, ProductSectionItem item) {
        super(context);
        this.group = group;
        this.item = item;
        // Starts from the line's current state, so a product that already has add-ons shows them
        // ticked.
        checked.setValue(group.getLine().isSelected(item));
    }

    @Override
    public int getId() {
        return item.getId();
    }

    public String getTitle() {
        return item.getName();
    }

    public String getPriceLabel() {
        // A free add-on gets no label; a paid one reads "+ " followed by the formatted price.
        return item.getPrice() > 0 ? "+ " + getOrderingContext().formatPrice(item.getPrice()).format() : "";
    }

    public LiveData<Boolean> getChecked() {
        return checked;
    }

    public void toggle() {
        // Reads the line again rather than checked, so the flip always follows the line's actual
        // state.
        boolean value = !group.getLine().isSelected(item);
        group.getLine().setAddon(item, value);
        // Pushes the new state to the view once the line has it.
        checked.setValue(value);
    }
}
