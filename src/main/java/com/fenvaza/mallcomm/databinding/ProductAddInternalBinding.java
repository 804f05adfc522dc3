/*
 * Abstract binding for a product's quantity and add-to-basket controls. A concrete subclass
 * implements setItem and binds from mItem.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductAddItem;

/**
 * Base of the item_food_product_add_internal binding: the quantity and add-to-basket controls of a product.
 */
public abstract class ProductAddInternalBinding extends ViewDataBinding {

    protected FoodProductAddItem mItem;

    protected ProductAddInternalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(FoodProductAddItem item);
}
