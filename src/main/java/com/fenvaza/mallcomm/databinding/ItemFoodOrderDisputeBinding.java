/*
 * Shows the report-a-problem button only while the view model says the order can be disputed, and
 * opens the dispute dialog on tap. The canDispute LiveData is observed in slot 0. Each emission
 * sets the dirty bit through onFieldChange, and the next executeBindings recomputes visibility.
 * setItem swaps both the observed LiveData and the tap target.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.ordering2.DisputeViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_order_dispute: the button that reports a problem with an order, shown while the order can be disputed.
 */
public class ItemFoodOrderDisputeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView buttonView;
    @Nullable
    private DisputeViewModel mItem;
    /**
     * All bits are set at first; the constructor's invalidateAll narrows this to 0x1, the only bit
     * tested.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodOrderDisputeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemFoodOrderDisputeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed-field slot, used for the canDispute LiveData.
        super(bindingComponent, root, 1);
        this.buttonView = (CustomFontTextView) bindings[1];
        this.buttonView.setTag(null);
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
            // Id 3 carries the dispute view model; other ids return false.
            setItem((DisputeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable DisputeViewModel item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // The rebind is scheduled, so visibility and the listener follow the new model only on the
        // next pass.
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
            // Snapshot and clear under the lock, so an emission during the pass sets the bit again
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final DisputeViewModel item = mItem;
            LiveData<Boolean> canDispute = item != null ? item.getCanDispute() : null;
            // Registering in slot 0 replaces the previous model's observer; a null model drops it,
            // so the old model's changes stop rebinding this view.
            updateLiveDataRegistration(0, canDispute);
            // Visible only for exactly TRUE. Example: a null model, a LiveData holding null, or
            // FALSE all give GONE.
            this.buttonView.setVisibility(canDispute != null && Boolean.TRUE.equals(canDispute.getValue()) ? View.VISIBLE : View.GONE);
            // The listener is set even while the button is hidden. The captured model stays the
            // target until the next pass, and a null model removes it.
            this.buttonView.setOnClickListener(item != null ? v -> item.showDisputeDialog() : null);
        }
    }
}
