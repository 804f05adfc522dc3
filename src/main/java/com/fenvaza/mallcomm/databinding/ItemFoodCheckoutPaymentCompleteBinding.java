/*
 * Shows the amount paid and the payment reference from one item. The view refreshes only when an
 * item is set or everything is invalidated. Nothing is observed: the super call reserves no field
 * slots and onFieldChange always declines. A change inside the same item object therefore stays
 * unseen until setItem or invalidateAll runs again.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodCheckoutPaymentCompleteItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_checkout_payment_complete: what was paid and the payment reference.
 */
public class ItemFoodCheckoutPaymentCompleteBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView amountView;
    @NonNull
    private final CustomFontTextView referenceView;
    @Nullable
    private FoodCheckoutPaymentCompleteItem mItem;
    /**
     * Every bit is set at first; the constructor's invalidateAll narrows this to 0x1, the only bit
     * executeBindings checks.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodCheckoutPaymentCompleteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFoodCheckoutPaymentCompleteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Index 0 of the mapped array is the root, so the two text views sit at 1 and 2, matching
        // the size 3 given to mapBindings.
        this.amountView = (CustomFontTextView) bindings[1];
        this.amountView.setTag(null);
        this.referenceView = (CustomFontTextView) bindings[2];
        this.referenceView.setTag(null);
        // Attaches this binding to the root only after both views are cast and their plain tags
        // cleared.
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
        // Id 3 is the item. Any other id returns false, telling the caller the layout has no such
        // variable; an object of another type fails the cast.
        if (3 == variableId) {
            setItem((FoodCheckoutPaymentCompleteItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodCheckoutPaymentCompleteItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // The rebind is scheduled, not run, so calls made before the next frame are merged into
        // one pass.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because with no observed fields there is nothing here to mark dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a setItem made during the pass leaves the bit
            // set for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            FoodCheckoutPaymentCompleteItem item = mItem;
            // With a null item both texts are set to null, which empties a view reused from an
            // earlier row.
            TextViewBindingAdapter.setText(this.amountView, item != null ? item.getAmountLabel() : null);
            TextViewBindingAdapter.setText(this.referenceView, item != null ? item.getReference() : null);
        }
    }
}
