/*
 * Binds a pair of answer buttons from one ResponseButtonPairItem by handing its first and second
 * button items to two nested ItemResponseButtonBinding instances. Both are built from the same
 * included layout. The parent keeps its own dirty bit 0x1 for its item and forwards invalidation,
 * pending checks and the lifecycle owner to both children. In executeBindings it first sets the
 * children's items, which marks them dirty, and then runs their bindings straight away, so one
 * parent pass updates the whole pair.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fenvaza.mallcomm.feed.adapter.ResponseButtonPairItem;
import com.mallcommapp.klepierre.R;

/**
 * Binding for item_response_button_pair: two answer buttons side by side.
 */
public class ItemResponseButtonPairBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: the root at 0 holds the two includes, which land in slots 1 and 2 and both
        // inflate the same button layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"item_response_button", "item_response_button"},
                new int[] {1, 2},
                new int[] {R.layout.item_response_button, R.layout.item_response_button});
        sViewsWithIds = null;
    }

    @NonNull
    private final ItemResponseButtonBinding firstButton;
    @NonNull
    private final ItemResponseButtonBinding secondButton;
    @Nullable
    private ResponseButtonPairItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemResponseButtonPairBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemResponseButtonPairBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.firstButton = (ItemResponseButtonBinding) bindings[1];
        // setContainedBinding marks each child as owned by this binding, so a child's rebind
        // requests are routed through this parent.
        setContainedBinding(this.firstButton);
        this.secondButton = (ItemResponseButtonBinding) bindings[2];
        setContainedBinding(this.secondButton);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Children are invalidated too, so a full invalidate redraws both buttons even when their
        // items have not changed.
        firstButton.invalidateAll();
        secondButton.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The pair counts as pending while either button still has unapplied changes, even when
        // the parent's own flags are clear.
        if (firstButton.hasPendingBindings()) {
            return true;
        }
        if (secondButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        firstButton.setLifecycleOwner(lifecycleOwner);
        secondButton.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setItem((ResponseButtonPairItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable ResponseButtonPairItem item) {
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
            ResponseButtonPairItem item = mItem;
            // A null pair item passes null to both buttons, which clears their text and click
            // handlers.
            this.firstButton.setItem(item != null ? item.getFirstButton() : null);
            this.secondButton.setItem(item != null ? item.getSecondButton() : null);
        }
        // These run whether or not the parent bit was set, so changes queued on a child alone are
        // still applied. They come after the setItem calls so that the children bind the new items
        // in this same pass.
        executeBindingsOn(firstButton);
        executeBindingsOn(secondButton);
    }
}
