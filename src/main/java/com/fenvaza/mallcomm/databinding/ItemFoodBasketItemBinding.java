/*
 * Draws one FoodBasketItem as a basket line and wires its minus, plus and remove buttons back to
 * the item. setItem stores the item, sets the single dirty bit and schedules a rebind.
 * executeBindings registers the item's changes LiveData in slot 0 without reading its value, so
 * any emission re-runs the pass through onFieldChange and every label is re-read from the item's
 * getters. The buttons only call the item, so the labels refresh only when changes emits or
 * setItem runs again.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_basket_item: a basket line with its quantity buttons, price and remove button.
 */
public class ItemFoodBasketItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView descriptionView;
    @NonNull
    private final CustomFontTextView minusButton;
    @NonNull
    private final CustomFontTextView quantityView;
    @NonNull
    private final CustomFontTextView plusButton;
    @NonNull
    private final CustomFontTextView priceView;
    @NonNull
    private final ImageView removeButton;
    @Nullable
    private FoodBasketItem mItem;
    /**
     * Every bit is set until the constructor's invalidateAll leaves only bit 0x1, the single flag
     * that every setter and change uses.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodBasketItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight view slots, of which this binding keeps slots 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemFoodBasketItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, for the changes LiveData.
        super(bindingComponent, root, 1);
        this.titleView = (CustomFontTextView) bindings[1];
        this.titleView.setTag(null);
        this.descriptionView = (CustomFontTextView) bindings[2];
        this.descriptionView.setTag(null);
        this.minusButton = (CustomFontTextView) bindings[3];
        this.minusButton.setTag(null);
        this.quantityView = (CustomFontTextView) bindings[4];
        this.quantityView.setTag(null);
        this.plusButton = (CustomFontTextView) bindings[5];
        this.plusButton.setTag(null);
        this.priceView = (CustomFontTextView) bindings[6];
        this.priceView.setTag(null);
        this.removeButton = (ImageView) bindings[7];
        this.removeButton.setTag(null);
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
            setItem((FoodBasketItem) variable);
        } else {
            variableSet = false;
        }
        // Only id 3 is accepted; other ids return false.
        return variableSet;
    }

    public void setItem(@Nullable FoodBasketItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // Schedules the rebind, so no view changes during this call.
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
            // Read and cleared under the lock, so a change landing mid-pass sets the bit again and
            // runs another pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final FoodBasketItem item = mItem;
            LiveData<Integer> changes = item != null ? item.getChanges() : null;
            // Re-points slot 0 at this item's changes; a null item drops the previous
            // registration, so an earlier item's updates no longer redraw this line.
            updateLiveDataRegistration(0, changes);
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
            String description = item != null ? item.getDescription() : null;
            TextViewBindingAdapter.setText(this.descriptionView, description);
            // For example, a description of "" or null hides the line with GONE so it takes no
            // space, while "No onions" shows it.
            this.descriptionView.setVisibility(description != null && !description.isEmpty() ? View.VISIBLE : View.GONE);
            // String.valueOf turns the quantity into text, so 2 becomes "2"; with no item the text
            // is cleared.
            TextViewBindingAdapter.setText(this.quantityView, item != null ? String.valueOf(item.getQuantity()) : null);
            TextViewBindingAdapter.setText(this.priceView, item != null ? item.getPriceLabel() : null);
            // Each button calls the captured item directly; a null item removes all three
            // listeners, so taps on an empty line do nothing.
            this.minusButton.setOnClickListener(item != null ? v -> item.decrease() : null);
            this.plusButton.setOnClickListener(item != null ? v -> item.increase() : null);
            this.removeButton.setOnClickListener(item != null ? v -> item.remove() : null);
        }
    }
}
