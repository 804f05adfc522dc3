/*
 * Adds only a protected FoodProductAddItem slot to ViewDataBinding; because it declares no setter
 * or view fields, reading and writing the item is left to subclasses.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductAddItem;

/**
 * Base of the item_food_product_add binding: the add-to-basket row of a product.
 */
public abstract class FoodProductAddBindingBase extends ViewDataBinding {

    protected FoodProductAddItem item;

    protected FoodProductAddBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
