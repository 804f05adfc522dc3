/*
 * Feeds a list view from two variables, the item adapter and the data. Either setter marks the
 * single dirty bit, and one binding pass then calls listView.setItems with both current values.
 * The listView, data and viewModel fields are declared in ItemViewListBinding, which this class
 * extends.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.items.views.ListView;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;

/**
 * Binding for item_view_list: a list view showing data through an item adapter.
 */
public class ItemViewListBindingImpl extends ItemViewListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Only bit 1 is tested. The initial all-ones value is replaced by invalidateAll in the
     * constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemViewListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The layout can have several roots. One binding slot is mapped, and slot 0 is the list
        // view.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 1, sIncludes, sViewsWithIds));
    }

    private ItemViewListBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first root becomes this binding's root, and the list view from slot 0 is passed up
        // to the superclass.
        super(bindingComponent, roots[0], 0
                , (ListView) bindings[0]);
        // Tags every root with this binding, not only the first.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 3 is the data and is taken untyped. Id 5 is the adapter and is cast to ItemAdapter,
        // so a wrong type throws.
        if (3 == variableId) {
            setData(variable);
        } else if (5 == variableId) {
            setListViewModel((ItemAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable Object data) {
        // Data and adapter share bit 1. Setting both before the next pass produces a single
        // setItems call carrying both values.
        this.data = data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setListViewModel(@Nullable ItemAdapter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Runs even when either value is null, and the nulls are handed to setItems as they
            // are.
            this.listView.setItems(viewModel, data);
        }
    }
}
