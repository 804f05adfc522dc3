/*
 * Base binding for the indicator strip of a details item; it has no view fields of its own and
 * holds the ItemViewModel given to the subclass's setItem.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.ItemViewModel;

/**
 * Base of the item_stream_details_indicators binding: featured and pinned marks and the time of a details item.
 */
public abstract class StreamDetailsIndicatorsBinding extends ViewDataBinding {

    protected ItemViewModel mItem;

    protected StreamDetailsIndicatorsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(ItemViewModel item);
}
