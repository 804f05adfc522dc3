/*
 * Shows or hides the banner for highlighted items. The root LinearLayout is the only view.
 * executeBindings makes it VISIBLE only when the bound StreamDetailsItem is non-null and reports
 * isHighlighted, and GONE otherwise. setItem and invalidateAll both raise the single dirty bit
 * 0x1, and the flags are taken and cleared under the lock before the visibility is written.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.StreamDetailsItem;

/**
 * Binding for item_stream_details_important_banner: shown only for highlighted items.
 */
public class ItemStreamDetailsImportantBannerBinding extends StreamBannerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout bannerLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemStreamDetailsImportantBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A single slot: the root itself is the banner, so hiding it collapses the whole include.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ItemStreamDetailsImportantBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.bannerLayout = (LinearLayout) bindings[0];
        this.bannerLayout.setTag(null);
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
            setItem((StreamDetailsItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable StreamDetailsItem item) {
        // Writes the inherited item field that executeBindings reads, then flags bit 0x1 and asks
        // for a rebind.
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
            StreamDetailsItem item = mItem;
            // A null item counts as not highlighted, so clearing the item hides the banner.
            this.bannerLayout.setVisibility(item != null && item.isHighlighted() ? View.VISIBLE : View.GONE);
        }
    }
}
