/*
 * Binds one CustomFontTextView to the title of a SectionHeader. setItem stores the item, sets the
 * single dirty bit and asks for a rebind. A later executeBindings takes and clears that bit, then
 * copies the title into the label. Every read or write of the flags happens under the binding's
 * own lock.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.items.views.SectionHeader;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_view_label_plain: a plain heading row.
 */
public class ItemViewLabelPlainBinding extends ViewDataBinding {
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
    @Nullable
    private SectionHeader mItem;
    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to bit 1, the only bit
     * this class tests.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemViewLabelPlainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two binding slots are mapped from the layout, and slot 1 holds the label view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemViewLabelPlainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.labelView = (CustomFontTextView) bindings[1];
        this.labelView.setTag(null);
        setRootTag(root);
        // Makes sure the first pass runs even if setItem is never called; in that case the label
        // gets null text.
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
        // Variable id 3 is the item. Any other id returns false, so the caller can tell that the
        // variable does not belong to this layout.
        if (3 == variableId) {
            setItem((SectionHeader) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable SectionHeader item) {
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
            // The flags are copied and zeroed in one locked step. A setItem that races with this
            // pass sets the bit again and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            SectionHeader item = mItem;
            // A null item gives null text, which clears the label instead of leaving the previous
            // title in place.
            TextViewBindingAdapter.setText(this.labelView, item != null ? item.getTitle() : null);
        }
    }
}
