/*
 * Shows the payment method chosen for a checkout, or a prompt string when none is chosen, and asks
 * the item to select one when the row is tapped. The item's selected LiveData is observed in slot
 * 0. Each new value sets the dirty bit through onFieldChange, and the next executeBindings
 * re-reads it, switching between label and prompt. setItem replaces both the observed LiveData and
 * the tap target on the next pass.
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

import com.fenvaza.mallcomm.data.ordering.views.items.FoodCheckoutPaymentOptionItem;
import com.fenvaza.mallcomm.integrations.payment.PaymentMethod;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.mallcommapp.klepierre.R;

/**
 * Binding for item_food_checkout_payment_option: the payment method chosen, or a prompt to choose one; a tap asks for one.
 */
public class ItemFoodCheckoutPaymentOptionBinding extends ViewDataBinding {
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
    private final CustomFontTextView methodView;
    @Nullable
    private FoodCheckoutPaymentOptionItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodCheckoutPaymentOptionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two tagged views: the root row at index 0 and the method text at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemFoodCheckoutPaymentOptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed-field slot, used for the selected LiveData.
        super(bindingComponent, root, 1);
        // The root itself is the tappable row, so the click listener covers the whole item.
        this.rowLayout = (LinearLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.methodView = (CustomFontTextView) bindings[1];
        this.methodView.setTag(null);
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
            setItem((FoodCheckoutPaymentOptionItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodCheckoutPaymentOptionItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // The rebind is scheduled, so the text and tap target still belong to the earlier item
        // until the pass runs.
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
            // Clearing under the lock keeps an emission that lands during this pass for the next
            // pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final FoodCheckoutPaymentOptionItem item = mItem;
            // Registering before reading the value ties the observer to the current item, so
            // emissions from a previous item's LiveData no longer cause rebinds.
            LiveData<PaymentMethod> selected = item != null ? item.getSelected() : null;
            updateLiveDataRegistration(0, selected);
            // Example: a null item, a null LiveData, or a LiveData holding null all yield a null
            // method and so the prompt string. A method labelled "Card" shows "Card".
            PaymentMethod method = selected != null ? selected.getValue() : null;
            TextViewBindingAdapter.setText(this.methodView, method != null ? method.getLabel() : this.methodView.getResources().getString(R.string.ordering_payment_option_please_select));
            // The captured item stays the tap target until the next pass replaces it; a null item
            // removes the listener.
            this.rowLayout.setOnClickListener(item != null ? v -> item.select() : null);
        }
    }
}
