/*
 * Abstract binding for a row that holds add-to-basket controls next to a view-basket button. A
 * concrete subclass implements the two setters and binds its views from mProductAddModel and
 * mBasketModel.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketViewButtonItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductAddItem;

/**
 * Base of the item_food_product_add_with_view_basket binding: add-to-basket controls beside the view-basket button.
 */
public abstract class ProductAddBaseBinding extends ViewDataBinding {

    /**
     * Both models are left to the subclass to assign and read; this class only declares them.
     */
    protected FoodProductAddItem mProductAddModel;
    protected FoodBasketViewButtonItem mBasketModel;

    protected ProductAddBaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setProductAddModel(FoodProductAddItem productAddModel);

    public abstract void setBasketModel(FoodBasketViewButtonItem basketModel);
}
