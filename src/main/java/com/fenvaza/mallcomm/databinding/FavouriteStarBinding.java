/*
 * An abstract binding for the star view. Callers pass an ItemViewModel through setItem, which a
 * subclass implements and which keeps the model in mItem.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.ItemViewModel;

/**
 * Base of the item_base_favourite_star binding: the favourite star of a stream item.
 */
public abstract class FavouriteStarBinding extends ViewDataBinding {

    protected ItemViewModel mItem;

    protected FavouriteStarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(ItemViewModel item);
}
