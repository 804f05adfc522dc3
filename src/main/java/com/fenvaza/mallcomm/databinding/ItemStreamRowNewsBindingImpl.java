/*
 * Puts one included stream row inside a frame and forwards position and stream item to that row's
 * binding. setPosition and setStreamItem store the value in the base class fields, set bit 0x1 or
 * 0x2, and request a rebind; invalidateAll sets 0x4 and resets the inner binding. executeBindings
 * forwards only the values whose own bit, or the invalidate bit, is set, and then runs the inner
 * binding on every pass. The constructor must assign mItemBinding before invalidateAll, which
 * calls into it.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.feed.adapter.StreamRowItem;

/**
 * Wraps one included stream row layout and forwards position and stream item to its binding.
 */
public class ItemStreamRowNewsBindingImpl extends ItemStreamRowNewsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final FrameLayout mContainer;
    @NonNull
    private final StreamRowContentBinding mItemBinding;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 0x4.
     */
    private long mDirtyFlags = -1L;

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(2);
        INCLUDES.setIncludes(0, new String[]{"item_stream_row"}, new int[]{1}, new int[]{R.layout.item_stream_row});
        sViewsWithIds = null;
    }

    public ItemStreamRowNewsBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Two slots: the frame root at 0 and the included row's binding at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, sViewsWithIds));
    }

    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner, so LiveData inside the inner row is observed with the same
        // lifecycle.
        mItemBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Variable 10 is the position and 3 the stream item; other ids return false.
        if (10 == variableId) {
            // A value that is not an Integer makes this cast throw ClassCastException.
            setPosition((Integer) variable);
        } else if (3 == variableId) {
            // A null stream item is accepted and forwarded to the inner binding as null.
            setStreamItem((StreamRowItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setStreamItem(@Nullable final StreamRowItem streamItem) {
        this.streamItem = streamItem;
        synchronized (this) {
            // Bit 0x2 marks a new stream item.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * A null Integer passed through setVariable fails when unboxed into this int.
     */
    public void setPosition(@Nullable final int position) {
        this.position = position;
        synchronized (this) {
            // Bit 0x1 marks a new position.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read outside the lock; a setter racing with this pass leaves its bit set for the next
        // one.
        int position = this.position;
        StreamRowItem streamItem = this.streamItem;
        // 0x5 = position bit 0x1 + invalidate-all 0x4.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mItemBinding.setPosition(position);
        }
        // 0x6 = stream item bit 0x2 + invalidate-all 0x4.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mItemBinding.setItem(streamItem);
        }
        // Runs the inner binding now so the row is complete after this pass.
        ViewDataBinding.executeBindingsOn(this.mItemBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work inside the inner row also counts, so a caller flushing this binding learns
        // the row is not done yet.
        if (mItemBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 pushes both values to the inner binding on the next pass.
            mDirtyFlags = 0x4L;
        }
        mItemBinding.invalidateAll();
        requestRebind();
    }

    @SuppressWarnings("unchecked")
    private ItemStreamRowNewsBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // Zero local fields, because nothing is observed here, which matches the onFieldChange
        // that returns false.
        super(bindingComponent, root, 0);
        this.mItemBinding = (StreamRowContentBinding) bindings[1];
        // Makes the inner binding a child so lifecycle and rebind requests reach it.
        setContainedBinding(this.mItemBinding);
        this.mContainer = (FrameLayout) bindings[0];
        // Clears the tag mapBindings used to find the frame.
        this.mContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
