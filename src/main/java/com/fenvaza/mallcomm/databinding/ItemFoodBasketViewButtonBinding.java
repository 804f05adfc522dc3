/*
 * Binds the view-basket footer by passing its FoodBasketViewButtonItem down to an included
 * BasketButtonBinding, which draws the button itself. The footer owns no views or observables of
 * its own. It forwards everything to the child: invalidation, pending-binding checks, the
 * lifecycle owner and the model. setViewModel marks the dirty bit, and executeBindings hands the
 * model to the child only when that bit is set, then runs the child's pending bindings in the same
 * pass.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketViewButtonItem;
import com.mallcommapp.klepierre.R;

/**
 * Binding for item_food_basket_view_button: the view-basket footer, which hosts the button.
 */
public class ItemFoodBasketViewButtonBinding extends FoodBasketViewButtonBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The root, at index 0, includes item_food_basket_view_button_internal, and that binding
        // lands at index 1 of the mapped array, which is why mapBindings is given a size of 2.
        sIncludes.setIncludes(0, new String[] {"item_food_basket_view_button_internal"},
                new int[] {1},
                new int[] {R.layout.item_food_basket_view_button_internal});
        sViewsWithIds = null;
    }

    @NonNull
    private final BasketButtonBinding basketButton;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodBasketViewButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemFoodBasketViewButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.basketButton = (BasketButtonBinding) bindings[1];
        // Marks the child as contained by this binding, so the child's rebind requests go through
        // this binding instead of running on their own.
        setContainedBinding(this.basketButton);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Invalidating the footer also invalidates the button, so a full refresh reaches both
        // layouts.
        basketButton.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The footer reports pending work while the child still has some, even when its own bits
        // are clear.
        if (basketButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child only observes its visible and changes LiveData once it has an owner, so the
        // owner must be passed down as well.
        basketButton.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 3 maps to setViewModel; any other id returns false.
        if (3 == variableId) {
            setViewModel((FoodBasketViewButtonItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FoodBasketViewButtonItem item) {
        // mItem is inherited from FoodBasketViewButtonBinding; this class keeps no other reference
        // to the model.
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable slots are registered, so there is never a field change to act on.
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
            // The child receives the model only when it changed here, which avoids re-marking the
            // child's dirty bit on every pass.
            this.basketButton.setBasketModel(mItem);
        }
        // This flushes the child's own pending work synchronously, including rebinds triggered by
        // its LiveData, so the footer and the button update together.
        executeBindingsOn(basketButton);
    }
}
