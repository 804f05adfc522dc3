/*
 * Puts a nested RecyclerView grid on screen for one GridViewItem, taking the column count and
 * adapter from the item whenever setItem or invalidateAll sets the single dirty bit 0x1. Nothing
 * is observed, so later changes inside the item reach the grid only through another setItem or
 * invalidateAll.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.items.views.GridViewItem;

/**
 * Binding for item_view_grid: a nested grid of items with the item's own adapter and column count.
 */
public class ItemViewGridBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final RecyclerView gridView;
    @Nullable
    private GridViewItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemViewGridBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root at 0, which is not kept, and the RecyclerView at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemViewGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.gridView = (RecyclerView) bindings[1];
        this.gridView.setTag(null);
        setRootTag(root);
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
        if (3 == variableId) {
            setItem((GridViewItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable GridViewItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
            GridViewItem item = mItem;
            if (item != null) {
                // A new GridLayoutManager is made on each pass, and span counts below 1 are raised
                // to 1: a count of 0 or -3 gives one column, while 4 gives four.
                this.gridView.setLayoutManager(new GridLayoutManager(this.gridView.getContext(), Math.max(1, item.getSpanCount())));
                this.gridView.setAdapter(item.getAdapter());
            } else {
                // With no item, only the adapter is cleared; the layout manager from an earlier
                // item stays on the view.
                this.gridView.setAdapter(null);
            }
        }
    }
}
