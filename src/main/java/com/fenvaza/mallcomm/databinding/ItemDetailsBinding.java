/*
 * Keeps a final ViewStubProxy for the floating footer, so callers can inflate the footer on demand
 * and reach the inflated view through the proxy.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.views.LongSwipeRefreshLayout;

/**
 * Base of the item_list_details_fragment binding: a refreshable details list with a floating footer.
 */
public abstract class ItemDetailsBinding extends ViewDataBinding {

    public final ViewStubProxy floatingFooter;

    protected ItemDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ViewStubProxy floatingFooter
            , RecyclerView recyclerView
            , LongSwipeRefreshLayout swipeRefreshLayout) {
        // Gives the base the component, the root and the observed-field count before the footer
        // reference is kept.
        super(_bindingComponent, _root, _localFieldCount);
        this.floatingFooter = floatingFooter;
    }
}
