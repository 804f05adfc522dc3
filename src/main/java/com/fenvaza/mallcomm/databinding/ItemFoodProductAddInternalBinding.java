/*
 * Drives the quantity stepper and add button of a product line from a FoodProductAddItem. setItem
 * overrides the base ProductAddInternalBinding, stores the item in mItem and marks bit 0x1.
 * executeBindings writes the quantity and total text, enables minus only when the item allows a
 * decrease, and wires the three click listeners to the item's decrease, increase and add. The
 * item's changes LiveData is observed as local field 0, so when the item reports a change,
 * onFieldChange sets the bit again and the next pass re-reads quantity and total.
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

import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductAddItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_product_add_internal: minus, quantity and plus, and the add button with the line price.
 */
public class ItemFoodProductAddInternalBinding extends ProductAddInternalBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView minusButton;
    @NonNull
    private final CustomFontTextView quantityView;
    @NonNull
    private final CustomFontTextView plusButton;
    @NonNull
    private final LinearLayout addButton;
    @NonNull
    private final CustomFontTextView totalView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodProductAddInternalBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0, then minus, quantity, plus, add button and total at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemFoodProductAddInternalBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the changes LiveData registered as slot 0 in executeBindings.
        super(bindingComponent, root, 1);
        this.minusButton = (CustomFontTextView) bindings[1];
        this.minusButton.setTag(null);
        this.quantityView = (CustomFontTextView) bindings[2];
        this.quantityView.setTag(null);
        this.plusButton = (CustomFontTextView) bindings[3];
        this.plusButton.setTag(null);
        this.addButton = (LinearLayout) bindings[4];
        this.addButton.setTag(null);
        this.totalView = (CustomFontTextView) bindings[5];
        this.totalView.setTag(null);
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
            setItem((FoodProductAddItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable FoodProductAddItem item) {
        // mItem is inherited from the base class.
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
            final FoodProductAddItem item = mItem;
            LiveData<Integer> changes = item != null ? item.getChanges() : null;
            // Re-registering on each pass moves the observer to the current item's LiveData, or
            // drops it for a null item. The LiveData is only watched once a lifecycle owner is set
            // on this binding, and its value is never read; it only triggers the rebind.
            updateLiveDataRegistration(0, changes);
            // String.valueOf turns the int into text, so 2 becomes "2"; with no item the text is
            // cleared.
            TextViewBindingAdapter.setText(this.quantityView, item != null ? String.valueOf(item.getQuantity()) : null);
            TextViewBindingAdapter.setText(this.totalView, item != null ? item.getTotalLabel() : null);
            // With no item, the minus button is disabled and every listener below is removed, so a
            // tap cannot reach an earlier row's item.
            this.minusButton.setEnabled(item != null && item.canDecrease());
            // The lambdas capture this pass's item, so a tap acts on the item bound at that time
            // even if mItem changes before the next rebind.
            this.minusButton.setOnClickListener(item != null ? v -> item.decrease() : null);
            this.plusButton.setOnClickListener(item != null ? v -> item.increase() : null);
            this.addButton.setOnClickListener(item != null ? v -> item.add() : null);
        }
    }
}
