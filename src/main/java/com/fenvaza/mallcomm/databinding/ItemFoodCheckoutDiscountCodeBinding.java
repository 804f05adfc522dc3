/*
 * Shows the checkout discount row from a DiscountCodeViewModel. The row holds the applied code and
 * a negative formatted amount, or an add-code prompt from a string resource when nothing is
 * applied. The view model's discount LiveData is the only observable. setItem and each discount
 * emission mark the same dirty bit, and executeBindings rewrites both texts from the LiveData's
 * current value. A tap anywhere on the row calls showDiscountDialog on the view model.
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

import com.fenvaza.mallcomm.features.ordering.core.models.status.Discount;
import com.fenvaza.mallcomm.ordering2.DiscountCodeViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.mallcommapp.klepierre.R;

/**
 * Binding for item_food_checkout_discount_code: the applied discount code and amount, or an invitation to add one; a tap opens the discount code dialog.
 */
public class ItemFoodCheckoutDiscountCodeBinding extends ViewDataBinding {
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
    private final CustomFontTextView codeView;
    @NonNull
    private final CustomFontTextView amountView;
    @Nullable
    private DiscountCodeViewModel mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodCheckoutDiscountCodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three mapped views: the row at index 0, then the code and the amount at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFoodCheckoutDiscountCodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, for the discount LiveData.
        super(bindingComponent, root, 1);
        this.rowLayout = (LinearLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.codeView = (CustomFontTextView) bindings[1];
        this.codeView.setTag(null);
        this.amountView = (CustomFontTextView) bindings[2];
        this.amountView.setTag(null);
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
        // Only variable id 3 is accepted; any other id returns false.
        if (3 == variableId) {
            setItem((DiscountCodeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable DiscountCodeViewModel item) {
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
            // The flags are copied and cleared under the lock so that an emission during binding
            // schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final DiscountCodeViewModel item = mItem;
            LiveData<Discount> discount = item != null ? item.getDiscount() : null;
            // A null item drops the observer from any earlier view model, so a reused row stops
            // following its old discount.
            updateLiveDataRegistration(0, discount);
            // applied is null when there is no item, no LiveData or no value yet; all three cases
            // show the add-code prompt and hide the amount.
            Discount applied = discount != null ? discount.getValue() : null;
            TextViewBindingAdapter.setText(this.codeView, applied != null ? applied.getCode() : this.codeView.getResources().getString(R.string.ordering_discount_add));
            // The amount is negated before it is formatted, so an amount of 5 is passed to
            // formatPrice as -5. item is never null here, because applied comes from item's own
            // LiveData.
            TextViewBindingAdapter.setText(this.amountView, applied != null ? item.getOrderingContext().formatPrice(-applied.getAmount()).format() : null);
            this.amountView.setVisibility(applied != null ? View.VISIBLE : View.GONE);
            // The listener captures the current view model; with no item it is removed and the row
            // ignores taps.
            this.rowLayout.setOnClickListener(item != null ? v -> item.showDiscountDialog() : null);
        }
    }
}
