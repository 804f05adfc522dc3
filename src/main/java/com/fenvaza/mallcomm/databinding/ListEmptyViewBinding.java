/*
 * Abstract binding for a list's empty-state layout. Implementations store the model in mListModel
 * and apply it during their binding pass, and callers supply it through setListModel.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.items.views.EmptyStateModel;

/**
 * Base of the item_list_empty_view binding: the empty state of a list (image, title, subtitle, action).
 */
public abstract class ListEmptyViewBinding extends ViewDataBinding {

    protected EmptyStateModel mListModel;

    protected ListEmptyViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setListModel(EmptyStateModel listModel);
}
