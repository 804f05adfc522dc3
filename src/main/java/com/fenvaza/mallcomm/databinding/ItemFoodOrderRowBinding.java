/*
 * Shows one order in a list, with its number, date, status and total; tapping the row opens it.
 * All four texts and the listener are refreshed together from the item's getters whenever the item
 * is set. Nothing is observed, so a status change in the same object shows only after setItem or
 * invalidateAll.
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

import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderRowItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_order_row: an order with its number, date, status and total.
 */
public class ItemFoodOrderRowBinding extends ViewDataBinding {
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
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView dateView;
    @NonNull
    private final CustomFontTextView statusView;
    @NonNull
    private final CustomFontTextView totalView;
    @Nullable
    private FoodOrderRowItem mItem;
    /**
     * All bits are set at first; the constructor's invalidateAll narrows this to 0x1, the single
     * bit that drives every view.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodOrderRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five tagged views: the root row at 0 and the four texts at 1 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemFoodOrderRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed-field slots, matching onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // The root row is kept as a field because it receives the click listener.
        this.rowLayout = (LinearLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.titleView = (CustomFontTextView) bindings[1];
        this.titleView.setTag(null);
        this.dateView = (CustomFontTextView) bindings[2];
        this.dateView.setTag(null);
        this.statusView = (CustomFontTextView) bindings[3];
        this.statusView.setTag(null);
        this.totalView = (CustomFontTextView) bindings[4];
        this.totalView.setTag(null);
        setRootTag(root);
        // Called after every field is assigned, so the first pass finds all views set.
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
        // Id 3 is the item; other ids return false, and an object of another type fails the cast.
        if (3 == variableId) {
            setItem((FoodOrderRowItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodOrderRowItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // The rebind is scheduled, so the row keeps showing and opening the earlier order until
        // the pass runs.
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
            // Snapshot and clear under the lock so a setItem during binding is kept for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final FoodOrderRowItem item = mItem;
            // Every getter is called on every pass, because the single dirty bit cannot tell which
            // value changed. A null item empties all four texts.
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
            TextViewBindingAdapter.setText(this.dateView, item != null ? item.getDateText() : null);
            TextViewBindingAdapter.setText(this.statusView, item != null ? item.getStatusLabel() : null);
            TextViewBindingAdapter.setText(this.totalView, item != null ? item.getTotalLabel() : null);
            // The lambda captures the item read in this pass; a null item removes the listener, so
            // a recycled row opens nothing stale.
            this.rowLayout.setOnClickListener(item != null ? v -> item.open() : null);
        }
    }
}
