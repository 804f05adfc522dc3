/*
 * Row model for the view-basket button. The count and the price are read from the shared basket on
 * demand. Visibility is kept as live data, derived from the basket's change signal.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The view-basket button under the menu screens (item_food_basket_view_button): how many products
 * the basket holds and their price; hidden while the basket is empty, a tap opens the basket.
 */
public class FoodBasketViewButtonItem extends OrderingBaseViewModel {
    private final MediatorLiveData<Boolean> visible = new MediatorLiveData<>();

    public FoodBasketViewButtonItem(OrderingContext context) {
        super(context);
        // Visibility is recomputed on each basket change. The mediator follows its source only
        // while it has an active observer, so until it is observed it holds no value.
        visible.addSource(context.getBasket().getChanges(), changes -> visible.setValue(getCount() > 0));
    }

    /** Emits when the basket changes. */
    public LiveData<Integer> getChanges() {
        return getBasket().getChanges();
    }

    public int getCount() {
        return getBasket().getCount();
    }

    /** True while the basket holds products (followed while the button is shown). */
    public MutableLiveData<Boolean> getVisible() {
        return visible;
    }

    public String getTotalLabel() {
        // Shows the basket subtotal, the same figure the checkout button uses.
        return getOrderingContext().formatPrice(getBasket().getSubtotal()).format();
    }

    public void open() {
        getOrderingContext().openBasket();
    }
}
