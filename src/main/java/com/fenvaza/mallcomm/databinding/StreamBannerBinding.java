/*
 * Base binding for the important banner of a stream details item; it holds the StreamDetailsItem
 * shown and leaves setItem to the concrete subclass.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.StreamDetailsItem;

/**
 * Base of the item_stream_details_important_banner binding: the "important" banner over a details item.
 */
public abstract class StreamBannerBinding extends ViewDataBinding {

    protected StreamDetailsItem mItem;

    protected StreamBannerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(StreamDetailsItem item);
}
