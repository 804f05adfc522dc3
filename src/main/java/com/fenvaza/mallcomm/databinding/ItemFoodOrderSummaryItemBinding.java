/*
 * Turns one order summary line into text on four views: quantity label, title, description and
 * price label, all read from the bound FoodOrderSummaryItem. setItem or setVariable stores the
 * item, sets dirty bit 0x1 and asks for a rebind. executeBindings later takes and clears the flags
 * under the lock and copies the item's values onto the views. No LiveData is observed, so a
 * changed item shows only after setItem runs again or the binding is invalidated.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderSummaryItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_order_summary_item: quantity, product with its choices, and price of an order line.
 */
public class ItemFoodOrderSummaryItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView quantityView;
    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView descriptionView;
    @NonNull
    private final CustomFontTextView priceView;
    @Nullable
    private FoodOrderSummaryItem mItem;
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x1; only
     * bit 0x1 is ever read.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodOrderSummaryItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the slot count for mapBindings: slot 0 is the root, and slots 1 to 4 are the
        // four text views cast in the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemFoodOrderSummaryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        this.quantityView = (CustomFontTextView) bindings[1];
        this.quantityView.setTag(null);
        this.titleView = (CustomFontTextView) bindings[2];
        this.titleView.setTag(null);
        this.descriptionView = (CustomFontTextView) bindings[3];
        this.descriptionView.setTag(null);
        this.priceView = (CustomFontTextView) bindings[4];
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
            // True from any set or invalidate until executeBindings has applied it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted, the same id setItem reports through
        // notifyPropertyChanged; any other id returns false.
        if (3 == variableId) {
            setItem((FoodOrderSummaryItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodOrderSummaryItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
            FoodOrderSummaryItem item = mItem;
            // A null item writes null into every view, clearing text left by an earlier row.
            TextViewBindingAdapter.setText(this.quantityView, item != null ? item.getQuantityLabel() : null);
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
            String description = item != null ? item.getDescription() : null;
            TextViewBindingAdapter.setText(this.descriptionView, description);
            // The description is hidden with GONE when it is null or empty. For example, "" gives
            // GONE and "Large" gives VISIBLE, so an item without choices takes no space.
            this.descriptionView.setVisibility(description != null && !description.isEmpty() ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.priceView, item != null ? item.getPriceLabel() : null);
        }
    }
}
