/*
 * Binds one SpinnerOptions.Option to a text view using a single dirty bit. setItem marks the bit
 * and asks for a rebind, and executeBindings later copies the option's name into the view. The
 * flag field is read and changed only under the object's lock.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.stream.SpinnerOptions;
import com.fenvaza.mallcomm.stream.SpinnerOptions.Option;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for dialog_options_picker_searchable_item: one option row of a searchable picker dialog.
 */
public class DialogOptionsPickerSearchableItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView nameView;
    @Nullable
    private Option mItem;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to bit 0x1, the only
     * bit this binding uses.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogOptionsPickerSearchableItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private DialogOptionsPickerSearchableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.nameView = (CustomFontTextView) bindings[1];
        // Clearing the tag removes the binding marker that layout inflation left on the view.
        this.nameView.setTag(null);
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
        // Variable id 3 is the item. Any other id is refused with false, so the caller knows it
        // was not bound here.
        if (3 == variableId) {
            setItem((Option) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable Option item) {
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
            // Taking and clearing the flags in one locked step means a setItem that arrives during
            // the pass sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            SpinnerOptions.Option item = mItem;
            // A null item clears the text instead of throwing.
            TextViewBindingAdapter.setText(this.nameView, item != null ? item.getName() : null);
        }
    }
}
