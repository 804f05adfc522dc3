/*
 * Abstract binding for a refreshable list screen. It exposes the nested empty-state binding as
 * emptyView and leaves setListModel to the implementing class, which keeps the model in listModel.
 * The handler field is likewise left for subclasses to fill and use.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.items.views.EmptyStateModel;
import com.fenvaza.mallcomm.items.views.ListEmptyHandler;
import com.fenvaza.mallcomm.views.LongSwipeRefreshLayout;

/**
 * Base of the item_page_fragment binding: a refreshable list with its empty-state view.
 */
public abstract class ListScreenBindingBase extends ViewDataBinding {

    public final ListEmptyViewBinding emptyView;
    protected EmptyStateModel listModel;
    protected ListEmptyHandler handler;

    protected ListScreenBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView backgroundLayout
            , LinearLayout contentLayout
            , ListEmptyViewBinding emptyView
            , RecyclerView recyclerView
            , LongSwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        // emptyView is a binding in its own right, so variables for the empty state are set
        // through it rather than through this class.
        this.emptyView = emptyView;
    }

    public abstract void setListModel(EmptyStateModel listModel);
}
