/*
 * Shows a basket price row from a FoodBasketPriceBreakdownItem: the subtotal label, and a
 * minimum-order line built from a string resource that collapses when the item has no minimum
 * label. setItem or setVariable stores the item, marks the single dirty bit and schedules a
 * rebind. executeBindings then rewrites both views from the item's getters. The item's changes
 * LiveData is observed only as a signal, and its value is never read, so any emission rebuilds the
 * whole row from the current getters.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketPriceBreakdownItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.mallcommapp.klepierre.R;

/**
 * Binding for item_food_basket_price_breakdown: the basket subtotal and, while it is below, the minimum order.
 */
public class ItemFoodBasketPriceBreakdownBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView subtotalView;
    @NonNull
    private final CustomFontTextView minimumView;
    @Nullable
    private FoodBasketPriceBreakdownItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodBasketPriceBreakdownBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the view array that mapBindings fills: index 0 is the root, and 1 and 2
        // are the subtotal and minimum views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFoodBasketPriceBreakdownBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, slot 0, which executeBindings uses for the changes
        // LiveData.
        super(bindingComponent, root, 1);
        this.subtotalView = (CustomFontTextView) bindings[1];
        this.subtotalView.setTag(null);
        this.minimumView = (CustomFontTextView) bindings[2];
        this.minimumView.setTag(null);
        setRootTag(root);
        // The first pass runs even before an item is set, which clears both texts and hides the
        // minimum line.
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
        // Only variable id 3 is accepted; any other id returns false so the caller knows nothing
        // was set.
        if (3 == variableId) {
            setItem((FoodBasketPriceBreakdownItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodBasketPriceBreakdownItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every observed LiveData rebinds the whole row.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, and the binding happens outside it,
            // so a setter that runs mid-pass sets the bit again and gets its own pass instead of
            // being erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            FoodBasketPriceBreakdownItem item = mItem;
            LiveData<Integer> changes = item != null ? item.getChanges() : null;
            // With a null item this drops any observer left from an earlier item, so a reused row
            // stops rebinding on the old item's changes.
            updateLiveDataRegistration(0, changes);
            TextViewBindingAdapter.setText(this.subtotalView, item != null ? item.getSubtotalLabel() : null);
            String minimum = item != null ? item.getMinimumLabel() : null;
            // A non-null label is the single format argument of ordering_minimum_order; a null
            // label clears the text, and the next line collapses the view.
            TextViewBindingAdapter.setText(this.minimumView, minimum != null ? this.minimumView.getResources().getString(R.string.ordering_minimum_order, minimum) : null);
            this.minimumView.setVisibility(minimum != null ? View.VISIBLE : View.GONE);
        }
    }
}
