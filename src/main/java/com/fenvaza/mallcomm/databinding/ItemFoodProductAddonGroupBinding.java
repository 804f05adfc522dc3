/*
 * Writes the title of one add-on group into a single text view from the bound FoodAddonGroupItem.
 * setItem stores the item, sets dirty bit 0x1 and requests a rebind. executeBindings clears the
 * flags under the lock and copies the title. Nothing is observed, so a changed title shows only
 * after setItem runs again or the binding is invalidated.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodAddonGroupItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_product_addon_group: the title of a product's add-on section.
 */
public class ItemFoodProductAddonGroupBinding extends ViewDataBinding {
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
    @Nullable
    private FoodAddonGroupItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodProductAddonGroupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root at 0 and the title view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemFoodProductAddonGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No fields are observed, so onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.titleView = (CustomFontTextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x1 sets the only bit executeBindings reads, so the next pass rewrites the
            // title.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while a set or invalidate has not yet been applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted; other ids return false.
        if (3 == variableId) {
            setItem((FoodAddonGroupItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FoodAddonGroupItem item) {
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
            // The flags are cleared before mItem is read, so a setItem during this pass is not
            // lost but causes another pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            FoodAddonGroupItem item = mItem;
            // A null item clears the title.
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
        }
    }
}
