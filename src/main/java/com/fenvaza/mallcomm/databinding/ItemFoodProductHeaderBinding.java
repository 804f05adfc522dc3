/*
 * Fills the header of a product page with a remote image, title, subtitle and price label, all
 * read from one FoodProductHeaderItem. setItem records the item, sets dirty bit 0x1 and requests a
 * rebind. executeBindings takes and clears the flags under the object lock, then writes every
 * value in one pass. The image view is hidden whenever there is no URL, while the three texts are
 * simply set, to null when the item is missing.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductHeaderItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebImageView;

/**
 * Binding for item_food_product_header: the product image, name, title and price.
 */
public class ItemFoodProductHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final WebImageView imageView;
    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView subtitleView;
    @NonNull
    private final CustomFontTextView priceView;
    @Nullable
    private FoodProductHeaderItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodProductHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are mapped; index 0, the root, is not kept as a field, and indexes 1 to 4 are
        // the image and the three texts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemFoodProductHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields: the item's values are read once per bind, so changes inside the
        // item show only after setItem or invalidateAll.
        super(bindingComponent, root, 0);
        this.imageView = (WebImageView) bindings[1];
        this.imageView.setTag(null);
        this.titleView = (CustomFontTextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (CustomFontTextView) bindings[3];
        this.subtitleView.setTag(null);
        this.priceView = (CustomFontTextView) bindings[4];
        this.priceView.setTag(null);
        setRootTag(root);
        // Forces a first bind that empties the texts and hides the image before any item arrives.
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
            setItem((FoodProductHeaderItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodProductHeaderItem item) {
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
            // Reading and resetting under the same lock that setItem uses means a concurrent
            // setItem is either included in this pass or leaves its bit set for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            FoodProductHeaderItem item = mItem;
            WebImageView.setImageUrl(this.imageView, item != null ? item.getImageUrl() : null);
            // getImageUrl is called again here. A non-null URL shows the image, and a null URL or
            // a null item makes it GONE.
            this.imageView.setVisibility(item != null && item.getImageUrl() != null ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
            TextViewBindingAdapter.setText(this.subtitleView, item != null ? item.getSubtitle() : null);
            TextViewBindingAdapter.setText(this.priceView, item != null ? item.getPriceLabel() : null);
        }
    }
}
