/*
 * Base binding for the header image of a stream details item; it passes the root and field count
 * to ViewDataBinding and keeps the item the layout reads.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.StreamDetailsItem;

/**
 * Base of the item_stream_details_image binding: the details header image.
 */
public abstract class StreamDetailsBaseBinding extends ViewDataBinding {

    /**
     * Starts null, and no setter is declared in this base.
     */
    protected StreamDetailsItem mItem;

    protected StreamDetailsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView image
            , FrameLayout parentImage) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
