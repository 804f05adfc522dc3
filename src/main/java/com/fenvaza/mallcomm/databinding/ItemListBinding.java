/*
 * Declares the view fields and bound variables shared by bindings of the list screen layout, and
 * leaves the variable setters to subclasses. The constructor stores the background image, list
 * container, included empty view binding, search binding and floating footer stub. It passes the
 * local field count on to ViewDataBinding. The protected fields hold the values given to the
 * abstract setters, for subclasses to bind.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.items.views.EmptyStateModel;
import com.fenvaza.mallcomm.items.views.ListEmptyHandler;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.views.LongSwipeRefreshLayout;

/**
 * Base of the item_list_fragment binding: a list screen with header list, search bar, empty state and floating footer.
 */
public abstract class ItemListBinding extends ViewDataBinding {

    public final AppCompatImageView backgroundImage;
    public final LinearLayout listContainer;
    public final ListEmptyViewBinding emptyView;
    /**
     * A ViewStubProxy, so the footer layout exists only once the stub has been inflated.
     */
    public final ViewStubProxy floatingFooter;
    public final ItemViewSearchBinding searchView;
    protected EmptyStateModel mHeaderState;
    protected ListEmptyHandler mSearchModel;
    protected ItemListBackground mListBackground;

    protected ItemListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView backgroundImage
            , LinearLayout listContainer
            , ListEmptyViewBinding emptyView
            , ViewStubProxy floatingFooter
            , RecyclerView recyclerView
            , RecyclerView recyclerViewHeader
            , ItemViewSearchBinding searchView
            , LongSwipeRefreshLayout swipeRefreshLayout) {
        // _localFieldCount tells the base class how many observable slots the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImage = backgroundImage;
        this.listContainer = listContainer;
        this.emptyView = emptyView;
        this.floatingFooter = floatingFooter;
        this.searchView = searchView;
    }

    public abstract void setHeaderState(EmptyStateModel headerState);

    public abstract void setSearchModel(ListEmptyHandler searchModel);

    /**
     * Takes an ItemListBackground, the same type as mListBackground.
     */
    public abstract void setFooterViewModel(ItemListBackground listBackground);
}
