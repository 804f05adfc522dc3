/*
 * Shows or hides the featured mark, pinned mark and time text of a stream row, all from one row
 * model held in the superclass field mRowModel. It observes no LiveData, so it rebinds only when
 * setRowModel or invalidateAll sets the single dirty bit 0x1. The standard row binding calls
 * setRowModel and then runs executeBindingsOn on it.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.feed.adapter.ImageViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_stream_row_indicators: featured and pinned marks and the row time.
 */
public class ItemStreamRowIndicatorsBinding extends StreamRowIndicatorsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final ImageView featuredView;
    @NonNull
    private final ImageView pinnedView;
    @NonNull
    private final CustomFontTextView timeView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemStreamRowIndicatorsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root, which is not kept, and 1 to 3 are the featured, pinned and
        // time views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemStreamRowIndicatorsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        this.featuredView = (ImageView) bindings[1];
        this.featuredView.setTag(null);
        this.pinnedView = (ImageView) bindings[2];
        this.pinnedView.setTag(null);
        this.timeView = (CustomFontTextView) bindings[3];
        this.timeView.setTag(null);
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
        // Id 3 is the row model; the cast throws ClassCastException for any object that is not an
        // ImageViewModel.
        if (3 == variableId) {
            setRowModel((ImageViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setRowModel(@Nullable ImageViewModel rowModel) {
        this.mRowModel = rowModel;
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
            ImageViewModel item = mRowModel;
            // A null model counts as neither featured nor pinned, so both marks are hidden.
            boolean featured = item != null && item.isFeatured();
            boolean pinned = item != null && item.isPinned();
            // getTimeText() is only called when hasTime() is true; otherwise the text is null.
            String timeText = item != null && item.hasTime() ? item.getTimeText() : null;
            this.featuredView.setVisibility(featured ? View.VISIBLE : View.GONE);
            this.pinnedView.setVisibility(pinned ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.timeView, timeText);
            // Only null hides the time view; an empty string keeps it VISIBLE.
            this.timeView.setVisibility(timeText != null ? View.VISIBLE : View.GONE);
        }
    }
}
