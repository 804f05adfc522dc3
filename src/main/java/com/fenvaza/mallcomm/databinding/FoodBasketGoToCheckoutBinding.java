/*
 * Base contract for the checkout-button binding; ItemFoodBasketGoToCheckoutBinding implements
 * setViewModel by storing the item in mItem and scheduling a rebind.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketGoToCheckoutItem;

/**
 * Base of the item_food_basket_go_to_checkout binding: the go-to-checkout button under the basket.
 */
public abstract class FoodBasketGoToCheckoutBinding extends ViewDataBinding {

    /**
     * Null until setViewModel runs; the subclass reads it when it binds.
     */
    protected FoodBasketGoToCheckoutItem mItem;

    protected FoodBasketGoToCheckoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(FoodBasketGoToCheckoutItem viewModel);
}
