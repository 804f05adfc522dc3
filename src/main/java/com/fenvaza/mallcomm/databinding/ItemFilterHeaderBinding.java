/*
 * Renders a FilterHeaderItem as a clickable row whose title comes from the item and whose arrow
 * angle comes from its expanded LiveData. setItem sets the single dirty bit and schedules a
 * rebind. executeBindings registers expanded in observable slot 0, so each open or close emission
 * comes back through onFieldChange and redraws the title, the arrow and the listener together.
 * Tapping anywhere on the row calls the item's onClick.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.listing.filters.FilterHeaderItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_filter_header: the title of a collapsible filter section, with an arrow that turns while it is open.
 */
public class ItemFilterHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout headerLayout;
    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final ImageView arrowView;
    @Nullable
    private FilterHeaderItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFilterHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three view slots: 0 is the row, 1 the title and 2 the arrow.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFilterHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, index 0, is kept for the expanded LiveData.
        super(bindingComponent, root, 1);
        this.headerLayout = (LinearLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.titleView = (CustomFontTextView) bindings[1];
        this.titleView.setTag(null);
        this.arrowView = (ImageView) bindings[2];
        this.arrowView.setTag(null);
        setRootTag(root);
        // Sets the dirty bit, so the first pass draws the current item, or a blank row with the
        // arrow at 90 degrees when none is set.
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
            setItem((FilterHeaderItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FilterHeaderItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // Schedules the rebind; the row is redrawn later in executeBindings, not inside this call.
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
            // Snapshot-and-clear under the lock keeps an emission that lands mid-pass from being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final FilterHeaderItem item = mItem;
            LiveData<Boolean> expanded = item != null ? item.expanded : null;
            // Moves slot 0 to this item's expanded LiveData; a null item drops the previous
            // registration.
            updateLiveDataRegistration(0, expanded);
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
            // Only Boolean.TRUE counts as open: true gives 270 degrees, while false, a null value
            // or a missing LiveData all give 90.
            this.arrowView.setRotation(expanded != null && Boolean.TRUE.equals(expanded.getValue()) ? 270f : 90f);
            // A null item removes the row's listener.
            this.headerLayout.setOnClickListener(item != null ? v -> item.onClick() : null);
        }
    }
}
