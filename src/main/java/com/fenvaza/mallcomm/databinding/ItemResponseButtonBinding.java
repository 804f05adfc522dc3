/*
 * Binds one tappable answer button to a ResponseButtonItem: the item's title becomes the button
 * text and a tap calls the item's showDialog. setItem or invalidateAll raises dirty bit 0x1 and
 * requests a rebind. executeBindings later takes and clears the flags under the lock and pushes
 * the item into the view. A null item clears both the text and the click handler.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.feed.adapter.ResponseButtonItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_response_button: an answer button (e.g. attend / decline) that asks for confirmation when tapped.
 */
public class ItemResponseButtonBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView buttonView;
    @Nullable
    private ResponseButtonItem mItem;
    /**
     * Starts as all ones so the binding counts as pending before anything runs; the constructor's
     * invalidateAll then narrows it to the single item bit 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemResponseButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of view slots: slot 0 is the root and slot 1 is the button, which
        // the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemResponseButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.buttonView = (CustomFontTextView) bindings[1];
        this.buttonView.setTag(null);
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
        // Only variable id 3 is accepted; any other id leaves the binding untouched and returns
        // false, so the caller knows it was not set.
        if (3 == variableId) {
            setItem((ResponseButtonItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable ResponseButtonItem item) {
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
        // Taking and clearing the flags in one locked step means a setItem that arrives while the
        // views are being updated sets the bit again and gets its own later pass instead of being
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final ResponseButtonItem item = mItem;
            TextViewBindingAdapter.setText(this.buttonView, item != null ? item.title : null);
            // The lambda captures the item read at bind time, so each rebind replaces the listener
            // and a tap always acts on the item last bound.
            this.buttonView.setOnClickListener(item != null ? v -> item.showDialog() : null);
        }
    }
}
