/*
 * Abstract binding for the item_view_list layout. It holds the list view and leaves storing the
 * data and the item adapter to subclasses, through setData and setListViewModel. Instances come
 * from the static inflate methods, and the shorter one uses the default binding component
 * registered on DataBindingUtil.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.items.views.ListView;

public abstract class ItemViewListBinding extends ViewDataBinding {

    public final ListView listView;

    protected LifecycleOwner lifecycleOwner;

    protected Object data;

    protected ItemAdapter viewModel;


    protected ItemViewListBinding(Object bindingComponent, View root, int localFieldCount, ListView listView) {
        super(bindingComponent, root, localFieldCount);
        this.listView = listView;
    }

    public abstract void setData(Object data);


    public abstract void setListViewModel(ItemAdapter viewModel);


    public static ItemViewListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemViewListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast assumes that the binding inflateInternal returns for this layout extends this
        // class; if it does not, ClassCastException is thrown.
        return (ItemViewListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_view_list, root, attachToRoot, component);
    }

}
