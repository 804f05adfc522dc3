/*
 * Abstract base that holds the stream item and position, which the Impl subclass writes in its
 * setters and reads in executeBindings; its constructor only passes its arguments on to
 * ViewDataBinding.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.StreamRowItem;

/**
 * Base of the item_stream_row_news binding: wraps the shared stream row content.
 */
public abstract class ItemStreamRowNewsBinding extends ViewDataBinding {

    protected StreamRowItem streamItem;
    protected int position;

    protected ItemStreamRowNewsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
