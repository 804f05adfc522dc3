/*
 * Base binding for a row's indicator strip; with no view fields of its own, it only holds the
 * ImageViewModel the subclass takes through setRowModel.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.ImageViewModel;

/**
 * Base of the item_stream_row_indicators binding: featured and pinned marks and the time of a stream row.
 */
public abstract class StreamRowIndicatorsBinding extends ViewDataBinding {

    protected ImageViewModel mRowModel;

    protected StreamRowIndicatorsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setRowModel(ImageViewModel rowModel);
}
