/*
 * Shows the number of a placed order and the store's message from one item. The text refreshes
 * only on setItem or invalidateAll, since no field is observed and onFieldChange always declines.
 * Both texts are read together in a single pass keyed on the one dirty bit.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderConfirmSuccessItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_order_confirm_success: the number of the order placed and the store message.
 */
public class ItemFoodOrderConfirmSuccessBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView orderView;
    @NonNull
    private final CustomFontTextView messageView;
    @Nullable
    private FoodOrderConfirmSuccessItem mItem;
    /**
     * All bits are set at first; the constructor's invalidateAll narrows this to 0x1, the only bit
     * executeBindings tests.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodOrderConfirmSuccessBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFoodOrderConfirmSuccessBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed-field slots, as no LiveData is registered here.
        super(bindingComponent, root, 0);
        // Indices 1 and 2 follow the root at 0, matching the size 3 given to mapBindings.
        this.orderView = (CustomFontTextView) bindings[1];
        this.orderView.setTag(null);
        this.messageView = (CustomFontTextView) bindings[2];
        this.messageView.setTag(null);
        setRootTag(root);
        // Runs after both views are assigned, so the first pass finds every field set.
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
            // Id 3 is the item; other ids return false, and an object of another type fails the
            // cast.
            setItem((FoodOrderConfirmSuccessItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodOrderConfirmSuccessItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // The rebind is scheduled, so back-to-back setItem calls lead to one pass.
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
            // Copy then clear under the lock, so a change made during binding is kept for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            FoodOrderConfirmSuccessItem item = mItem;
            // With a null item both texts become null, which clears a view reused from another
            // row.
            TextViewBindingAdapter.setText(this.orderView, item != null ? item.getOrderId() : null);
            TextViewBindingAdapter.setText(this.messageView, item != null ? item.getMessage() : null);
        }
    }
}
