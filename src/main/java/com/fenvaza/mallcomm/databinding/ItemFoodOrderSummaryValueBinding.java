/*
 * Shows one label-and-value pair of an order summary, styled by the bound SummaryLine. setItem
 * marks dirty bit 0x1 and requests a rebind. executeBindings then copies the label and value text
 * and, when a line is present, applies the same font family and text colour to both views. Nothing
 * is observed, so new values appear only after the line is set again or the binding is
 * invalidated.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.ordering2.SummaryLine;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_order_summary_value: one amount of an order summary (label and value) in its font and colour.
 */
public class ItemFoodOrderSummaryValueBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView labelView;
    @NonNull
    private final CustomFontTextView valueView;
    @Nullable
    private SummaryLine mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodOrderSummaryValueBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0, then the label at 1 and the value at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFoodOrderSummaryValueBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.labelView = (CustomFontTextView) bindings[1];
        this.labelView.setTag(null);
        this.valueView = (CustomFontTextView) bindings[2];
        this.valueView.setTag(null);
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
        // Variable id 3 is the only one this layout takes; other ids return false.
        if (3 == variableId) {
            setItem((SummaryLine) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable SummaryLine item) {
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
            // Because the flags are cleared before mItem is read, a setItem arriving during this
            // pass sets the bit again and brings another pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            SummaryLine item = mItem;
            // A null line clears both texts.
            TextViewBindingAdapter.setText(this.labelView, item != null ? item.getLabel() : null);
            TextViewBindingAdapter.setText(this.valueView, item != null ? item.getValue() : null);
            // Font and colour are applied only when a line is present, so after a null line the
            // views keep the styling of the previous one.
            if (item != null) {
                CustomFontTextView.setFont(this.labelView, item.getFontFamily());
                CustomFontTextView.setFont(this.valueView, item.getFontFamily());
                // Both views always share one colour and one font, so a line cannot style its
                // label apart from its value.
                this.labelView.setTextColor(item.getColor());
                this.valueView.setTextColor(item.getColor());
            }
        }
    }
}
