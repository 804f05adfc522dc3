/*
 * Wraps an included item_food_product_add_internal layout in a FrameLayout and forwards a
 * FoodProductAddItem to that inner ProductAddInternalBinding. setItem sets bit 0x2 and requests a
 * rebind. executeBindings then passes the item on when bit 0x2 or the full-invalidate bit 0x8 is
 * set, and runs the inner binding's pending work at once. Lifecycle owner, invalidation and
 * pending checks all pass through to the inner binding, which keeps the two in step.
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
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductAddItem;

public class FoodProductAddBinding extends FoodProductAddBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final FrameLayout mContainer;
    @NonNull
    private final ProductAddInternalBinding mItemBinding;
    private long mDirtyFlags = -1L;

    static {
        // Sized for the two slots: the root at index 0 includes the internal layout, whose binding
        // lands in slot 1.
        INCLUDES = new ViewDataBinding.IncludedLayouts(2);
        INCLUDES.setIncludes(0, new String[]{ "item_food_product_add_internal" }, new int[]{ 1 }, new int[]{ R.layout.item_food_product_add_internal });
        sViewsWithIds = null;
    }

    public FoodProductAddBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, sViewsWithIds));
    }

    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mItemBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Accepts ids 10, 3 and 5, and returns false for any other id. A null value for id 10
        // throws NullPointerException when the Integer is unboxed for setPosition.
        if (10 == variableId) {
            setPosition((Integer) variable);
        } else if (3 == variableId) {
            setItem((FoodProductAddItem) variable);
        } else if (5 == variableId) {
            setListener((ItemAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable final FoodProductAddItem item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Observers of this binding hear that variable 3 changed before the rebind is scheduled.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FoodProductAddItem item = this.item;
        // 0xa is 0x8 | 0x2. After setItem alone dirtyFlags is 0x2 and the item is forwarded. After
        // invalidateAll it is 0x8, and the item, possibly null, is forwarded too.
        if ((dirtyFlags & 0xaL) != 0) {
            mItemBinding.setItem(item);
        }
        // Applies the inner binding's pending work during this pass rather than waiting for its
        // own scheduled one.
        ViewDataBinding.executeBindingsOn(mItemBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the inner binding counts as pending here as well.
        if (mItemBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // Invalidates the inner binding too, so a full rebind reaches its views.
        mItemBinding.invalidateAll();
        requestRebind();
    }

    @SuppressWarnings("unchecked")
    private FoodProductAddBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mItemBinding = (ProductAddInternalBinding) bindings[1];
        // Registers the inner binding as a child of this one.
        setContainedBinding(this.mItemBinding);
        this.mContainer = (FrameLayout) bindings[0];
        this.mContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    public void setListener(@Nullable final ItemAdapter listener) {
    }

    public void setPosition(@Nullable final int position) {
    }
}
