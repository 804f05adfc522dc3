/*
 * Shows one add-on as a row with a check mark, title and price, tied to a FoodAddonItem. setItem
 * marks bit 0x1. executeBindings registers the item's checked LiveData as local field 0, sets the
 * check mark from its current value, writes the title and price, and makes a tap anywhere on the
 * row call the item's toggle. When toggle changes the checked value, the observer marks the bit
 * again and the next pass redraws the check mark, so the view follows the item rather than
 * flipping on its own.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodAddonItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.ToggleImageView;

/**
 * Binding for item_food_product_addon: one add-on, ticked while it is in the line; a tap ticks or unticks it.
 */
public class ItemFoodProductAddonBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout rowLayout;
    @NonNull
    private final ToggleImageView checkView;
    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView priceView;
    @Nullable
    private FoodAddonItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodProductAddonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the row root at 0, then the check mark, title and price.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemFoodProductAddonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the checked LiveData.
        super(bindingComponent, root, 1);
        // The row is slot 0, the root, so the whole row is the tap target.
        this.rowLayout = (LinearLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.checkView = (ToggleImageView) bindings[1];
        this.checkView.setTag(null);
        this.titleView = (CustomFontTextView) bindings[2];
        this.titleView.setTag(null);
        this.priceView = (CustomFontTextView) bindings[3];
        this.priceView.setTag(null);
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
        // Id 3 is the only variable accepted; other ids return false.
        if (3 == variableId) {
            setItem((FoodAddonItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodAddonItem item) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final FoodAddonItem item = mItem;
            LiveData<Boolean> checked = item != null ? item.getChecked() : null;
            // Moves the observer to the current item's checked LiveData, or drops it when there is
            // none; the LiveData is only watched once a lifecycle owner is set.
            updateLiveDataRegistration(0, checked);
            // With no item or no LiveData, null is passed to setChecked.
            ToggleImageView.setChecked(this.checkView, checked != null ? checked.getValue() : null);
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
            TextViewBindingAdapter.setText(this.priceView, item != null ? item.getPriceLabel() : null);
            // The lambda captures this pass's item; a null item removes the listener, so the row
            // does nothing when tapped.
            this.rowLayout.setOnClickListener(item != null ? v -> item.toggle() : null);
        }
    }
}
