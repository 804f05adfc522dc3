/*
 * Base binding for the shared image, title and subtitle of a stream row; it keeps the
 * StreamRowItem and list position the subclass takes through setItem and setPosition.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.StreamRowItem;

/**
 * Base of the item_stream_row binding: the shared image, title and subtitle of a stream row.
 */
public abstract class StreamRowContentBinding extends ViewDataBinding {

    protected StreamRowItem mItem;
    protected int mPosition;

    protected StreamRowContentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(StreamRowItem item);

    public abstract void setPosition(int position);
}
