/*
 * Drives the checkout button from a FoodBasketGoToCheckoutItem stored in the inherited mItem. The
 * item's changes LiveData is observed in slot 0 only as a signal. Its value is never read, but
 * each emission sets the dirty bit through onFieldChange, and executeBindings then re-reads the
 * total label and isEnabled from the item.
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

import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketGoToCheckoutItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_basket_go_to_checkout: the checkout button with the basket total, usable once the basket can be ordered.
 */
public class ItemFoodBasketGoToCheckoutBinding extends FoodBasketGoToCheckoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout buttonLayout;
    @NonNull
    private final CustomFontTextView totalView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodBasketGoToCheckoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three view slots; 0 is the clickable layout and 2 the total text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFoodBasketGoToCheckoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, for the changes LiveData.
        super(bindingComponent, root, 1);
        this.buttonLayout = (LinearLayout) bindings[0];
        this.buttonLayout.setTag(null);
        this.totalView = (CustomFontTextView) bindings[2];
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
            setViewModel((FoodBasketGoToCheckoutItem) variable);
        } else {
            variableSet = false;
        }
        // Id 3 maps to setViewModel, and any other id returns false.
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FoodBasketGoToCheckoutItem item) {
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
            // Snapshot-and-clear under the lock, so a basket change during the pass schedules
            // another one.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final FoodBasketGoToCheckoutItem item = mItem;
            LiveData<Integer> changes = item != null ? item.getChanges() : null;
            // A null item unregisters the old LiveData, so a previous item's changes stop
            // redrawing this button.
            updateLiveDataRegistration(0, changes);
            // A missing item counts as disabled.
            boolean enabled = item != null && item.isEnabled();
            // With no item the total text is cleared.
            TextViewBindingAdapter.setText(this.totalView, item != null ? item.getTotalLabel() : null);
            this.buttonLayout.setEnabled(enabled);
            // For example, isEnabled true gives full opacity 1, while false, or no item, dims the
            // button to 0.5.
            this.buttonLayout.setAlpha(enabled ? 1f : 0.5f);
            // The listener stays attached while the button is disabled, because a disabled view
            // does not turn touches into clicks; a null item removes the listener.
            this.buttonLayout.setOnClickListener(item != null ? v -> item.goToCheckout() : null);
        }
    }
}
