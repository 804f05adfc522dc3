/*
 * Binds one product row in a category list: title, optional subtitle, price label and a click that
 * opens the product's details. setItem stores the item and requests a rebind. executeBindings
 * reads the item once, hides the subtitle when it is null or empty, and replaces the click
 * listener. Nothing is observed, so a changed product needs a new setItem.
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

import com.fenvaza.mallcomm.ordering2.ProductRowItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_product_row: a product of a category with its title and price; a tap opens its details.
 */
public class ItemFoodProductRowBinding extends ViewDataBinding {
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
    private final CustomFontTextView subtitleView;
    @NonNull
    private final CustomFontTextView priceView;
    @Nullable
    private ProductRowItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodProductRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root row at 0, then the title, subtitle and price views at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemFoodProductRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields; all values come from the item at bind time.
        super(bindingComponent, root, 0);
        this.rowLayout = (LinearLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.titleView = (CustomFontTextView) bindings[1];
        this.titleView.setTag(null);
        this.subtitleView = (CustomFontTextView) bindings[2];
        this.subtitleView.setTag(null);
        this.priceView = (CustomFontTextView) bindings[3];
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
            setItem((ProductRowItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable ProductRowItem item) {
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
            final ProductRowItem item = mItem;
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
            // Read into a local so the text and the visibility check use one value.
            String subtitle = item != null ? item.getSubtitle() : null;
            TextViewBindingAdapter.setText(this.subtitleView, subtitle);
            // An empty string is hidden just as null is. Example: subtitle "" gives GONE, and
            // "Vegan" gives VISIBLE.
            this.subtitleView.setVisibility(subtitle != null && !subtitle.isEmpty() ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.priceView, item != null ? item.getPriceLabel() : null);
            // With no item the listener is removed, so tapping a cleared row does nothing. The
            // lambda holds the final local captured at bind time, so each bind installs a listener
            // for the item current then.
            this.rowLayout.setOnClickListener(item != null ? v -> item.openDetails() : null);
        }
    }
}
