/*
 * Declares only the bound-item slot and the setViewModel contract, leaving the view references and
 * the work of pushing a FoodBasketViewButtonItem into the layout to subclasses.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketViewButtonItem;

/**
 * Base of the item_food_basket_view_button binding: the view-basket footer of the menu screens.
 */
public abstract class FoodBasketViewButtonBinding extends ViewDataBinding {

    /**
     * Null until a subclass's setViewModel stores a value.
     */
    protected FoodBasketViewButtonItem mItem;

    protected FoodBasketViewButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(FoodBasketViewButtonItem viewModel);
}
