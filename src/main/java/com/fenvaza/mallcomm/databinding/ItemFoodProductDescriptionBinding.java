/*
 * Shows a food product's description in an HTML-capable content view and collapses the surrounding
 * frame when there is no item or no description. setItem stores the item, sets dirty bit 0x1 and
 * asks for a rebind. executeBindings later takes and clears the flags under the object lock, then
 * pushes the values to the two views. The item is read once per bind and nothing is observed, so
 * onFieldChange never triggers work.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductDescriptionItem;
import com.fenvaza.mallcomm.views.WebContentView;

/**
 * Binding for item_food_product_description: the product description as HTML, hidden when there is none.
 */
public class ItemFoodProductDescriptionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final FrameLayout descriptionLayout;
    @NonNull
    private final WebContentView descriptionView;
    @Nullable
    private FoodProductDescriptionItem mItem;
    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 0x1, the only
     * bit this binding reads; any nonzero value counts as pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodProductDescriptionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are mapped from the layout: index 0 is the root frame and index 1 the content
        // view, and the private constructor casts them in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemFoodProductDescriptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, because nothing here registers LiveData.
        super(bindingComponent, root, 0);
        this.descriptionLayout = (FrameLayout) bindings[0];
        this.descriptionLayout.setTag(null);
        this.descriptionView = (WebContentView) bindings[1];
        this.descriptionView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first bind runs even if setItem is never called; with no
        // item, that bind hides the frame.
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
        // Only variable id 3 is accepted; any other id returns false, so the caller can tell this
        // layout has no such variable.
        if (3 == variableId) {
            setItem((FoodProductDescriptionItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodProductDescriptionItem item) {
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
            FoodProductDescriptionItem item = mItem;
            // A null item and an item whose hasDescription is false are handled alike: the view
            // gets null and the frame becomes GONE, so it takes no space.
            boolean shown = item != null && item.hasDescription();
            // Null HTML is passed even while hidden, so a reused view does not keep the previous
            // product's text.
            WebContentView.applyHtml(this.descriptionView, shown ? item.getDescription() : null);
            this.descriptionLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
