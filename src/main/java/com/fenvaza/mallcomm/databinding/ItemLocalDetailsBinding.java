/*
 * Renders a store's details HTML into a content view and keeps it current by observing the item's
 * details LiveData. setItem stores the item and requests a rebind. executeBindings registers the
 * LiveData in local slot 0 and applies its current value, and each later value sets the dirty bit
 * again through onFieldChange. The view is never hidden here; when there is no value, null HTML is
 * passed.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.feed.adapter.StoreDetailsItem;
import com.fenvaza.mallcomm.views.WebContentView;

/**
 * Binding for item_local_details: the opening times, address and description of a store as HTML.
 */
public class ItemLocalDetailsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final WebContentView detailsView;
    @Nullable
    private StoreDetailsItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemLocalDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped; only index 1, the content view, is kept.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemLocalDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable field, slot 0, for the details LiveData.
        super(bindingComponent, root, 1);
        this.detailsView = (WebContentView) bindings[1];
        this.detailsView.setTag(null);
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
            setItem((StoreDetailsItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable StoreDetailsItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            StoreDetailsItem item = mItem;
            LiveData<String> details = item != null ? item.getDetails() : null;
            // Registering before reading means updates after this bind are seen. Passing null when
            // the item is gone removes the observer from the previous item's LiveData.
            updateLiveDataRegistration(0, details);
            // Null is passed when there is no item, no LiveData or no value yet.
            WebContentView.applyHtml(this.detailsView, details != null ? details.getValue() : null);
        }
    }
}
