/*
 * Base binding for a job row that wraps the shared row content; it keeps the StreamRowItem and its
 * list position but declares no setters.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.StreamRowItem;

/**
 * Base of the item_stream_row_job binding: wraps the shared stream row content.
 */
public abstract class StreamRowBaseBinding extends ViewDataBinding {

    protected StreamRowItem mItem;
    protected int mPosition;

    protected StreamRowBaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
