/*
 * An abstract binding that keeps the view-basket button model in mBasketModel. A concrete subclass
 * implements setBasketModel, which is the only way to set the model from outside.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketViewButtonItem;

/**
 * Base of the item_food_basket_view_button_internal binding: the view-basket button itself.
 */
public abstract class BasketButtonBinding extends ViewDataBinding {

    protected FoodBasketViewButtonItem mBasketModel;

    protected BasketButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setBasketModel(FoodBasketViewButtonItem basketModel);
}
