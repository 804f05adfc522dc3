/*
 * Shows the total to pay on a checkout button and runs the item's action when the button is
 * tapped. setItem stores the item, sets the single dirty bit and schedules a rebind.
 * executeBindings then re-observes the item's change LiveData and refreshes the text and the tap
 * target. Each emission of that LiveData sets the bit again through onFieldChange, so the total
 * label is re-read without a new setItem.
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

import com.fenvaza.mallcomm.data.ordering.views.items.FoodCheckoutGoToPayItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_checkout_go_to_pay: the button that ends a checkout step, with the total to pay.
 */
public class ItemFoodCheckoutGoToPayBinding extends ViewDataBinding {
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
    @Nullable
    private FoodCheckoutGoToPayItem mItem;
    /**
     * Starts with every bit set, but the constructor's invalidateAll narrows it to 0x1. That is
     * the only bit ever tested, and any nonzero value makes hasPendingBindings report true.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodCheckoutGoToPayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFoodCheckoutGoToPayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-field slot: slot 0, where executeBindings registers the
        // change LiveData.
        super(bindingComponent, root, 1);
        this.buttonLayout = (LinearLayout) bindings[1];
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
            setItem((FoodCheckoutGoToPayItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodCheckoutGoToPayItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 3 matches the id setVariable accepts. The rebind is scheduled rather than run here,
        // so several setItem calls before the next frame end in one executeBindings.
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
            // Copying and clearing under the lock means a change that arrives mid-pass sets the
            // bit again and is picked up by the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final FoodCheckoutGoToPayItem item = mItem;
            // The LiveData's value is never read; it only signals that the total may have changed.
            // Registering it in slot 0 replaces the previous item's observer, and null drops it.
            LiveData<Integer> changes = item != null ? item.getChanges() : null;
            updateLiveDataRegistration(0, changes);
            TextViewBindingAdapter.setText(this.totalView, item != null ? item.getTotalLabel() : null);
            // The lambda holds the item read in this pass. After setItem(B), and until the rebind
            // runs, a tap still calls run() on the earlier item; a null item removes the listener.
            this.buttonLayout.setOnClickListener(item != null ? v -> item.run() : null);
        }
    }
}
