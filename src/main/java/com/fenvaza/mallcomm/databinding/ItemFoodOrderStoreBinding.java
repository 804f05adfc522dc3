/*
 * Shows a store's name and address from one item. The text refreshes only when an item is set or
 * everything is invalidated, since no field is observed and onFieldChange always declines.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderStoreItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_order_store: the name and address of the store.
 */
public class ItemFoodOrderStoreBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView nameView;
    @NonNull
    private final CustomFontTextView addressView;
    @Nullable
    private FoodOrderStoreItem mItem;
    /**
     * All bits are set at first; the constructor's invalidateAll narrows this to 0x1, the only bit
     * tested.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodOrderStoreBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three tagged views: the root at 0, then name and address at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFoodOrderStoreBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed-field slots, as no LiveData is registered.
        super(bindingComponent, root, 0);
        this.nameView = (CustomFontTextView) bindings[1];
        this.nameView.setTag(null);
        this.addressView = (CustomFontTextView) bindings[2];
        this.addressView.setTag(null);
        setRootTag(root);
        // Called after both views are assigned, so the first pass has every field to write.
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
        // Id 3 is the item; other ids return false, and an object of another type fails the cast.
        if (3 == variableId) {
            setItem((FoodOrderStoreItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodOrderStoreItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // The rebind is scheduled, so several setItem calls before the next frame lead to one
        // pass.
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
            // Copying and clearing under the lock keeps a change made during binding for the next
            // pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            FoodOrderStoreItem item = mItem;
            // With a null item both texts are set to null, which empties a reused view.
            TextViewBindingAdapter.setText(this.nameView, item != null ? item.getName() : null);
            TextViewBindingAdapter.setText(this.addressView, item != null ? item.getAddress() : null);
        }
    }
}
