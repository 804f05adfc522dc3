/*
 * Wraps a shared stream row content binding in a frame and forwards position and item to it. Three
 * dirty bits separate the inputs: 0x1 for position, 0x2 for item and 0x4 for a full invalidate. As
 * a result executeBindings resends only what changed, and it always runs the inner binding
 * afterwards. mItem and mPosition are inherited from StreamRowBaseBinding; setItem and setPosition
 * write them, set their bit and request a rebind.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.mallcommapp.klepierre.R;

/**
 * Binding for a stream row: a frame root in slot 0 wrapping one included row content layout in
 * slot 1, with no views by id.
 */
public class ItemStreamRowJobBinding extends StreamRowBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The include lives in the root at slot 0, and its binding is placed in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"item_stream_row"},
            new int[] {1},
            new int[] {R.layout.item_stream_row});
        sViewsWithIds = null;
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout rootLayout;
    @androidx.annotation.Nullable
    private final com.fenvaza.mallcomm.databinding.StreamRowContentBinding rowBinding;

    public ItemStreamRowJobBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // A slot count of 2 covers only the root and the include.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemStreamRowJobBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because nothing here is observed, so onFieldChange returns false.
        super(bindingComponent, root, 0
            );
        this.rowBinding = (com.fenvaza.mallcomm.databinding.StreamRowContentBinding) bindings[1];
        // Marks the inner binding as contained, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.rowBinding);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after rowBinding is assigned, because invalidateAll calls into it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the "null" bit; it matches both the 0x5 and 0x6 masks, so position and
                // item are both pushed on the first bind.
                mDirtyFlags = 0x4L;
        }
        // Also resets the inner binding, so all of its views are redone on the next pass.
        rowBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (rowBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.NonNull androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down, so LiveData observed inside the row content follows the same
        // lifecycle.
        rowBinding.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 10 is position and id 3 is item. The int cast unboxes, so a null or non-Integer value
        // throws here instead of returning false.
        if (10 == variableId) {
            setPosition((int) variable);
        }
        else if (3 == variableId) {
            setItem((com.fenvaza.mallcomm.feed.adapter.StreamRowItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@androidx.annotation.Nullable com.fenvaza.mallcomm.feed.adapter.StreamRowItem Item) {
        // There is no equality check, so setting the same item again still sets 0x2 and resends it
        // to the row content.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both values are read outside the lock; a setter running at this moment leaves its bit
        // set for the next pass.
        int position = this.mPosition;
        com.fenvaza.mallcomm.feed.adapter.StreamRowItem item = this.mItem;

        // Position and item go to the row separately: 0x5 is position or invalidate, 0x6 is item
        // or invalidate, so changing one does not resend the other.
        if ((dirtyFlags & 0x5L) != 0) {

            this.rowBinding.setPosition(position);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.rowBinding.setItem(item);
        }
        // Runs every pass so pending changes inside the row content binding are applied.
        executeBindingsOn(rowBinding);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
