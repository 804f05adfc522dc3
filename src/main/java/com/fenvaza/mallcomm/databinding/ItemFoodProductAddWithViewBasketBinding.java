/*
 * Combines a product add panel and a basket button in one row, each drawn by its own included
 * binding. setProductAddModel and setBasketModel store the models and set separate dirty bits.
 * executeBindings maps those bits through masks: it passes the product model to the add panel and
 * the basket model to the button binding, and shows or hides the button from the basket's visible
 * LiveData, which is observed as local field 0. Both included bindings are run from this binding's
 * executeBindings, receive its lifecycle owner and are invalidated with it, so callers drive only
 * this outer binding.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketViewButtonItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductAddItem;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;

/**
 * Binds a layout whose slot 1 container holds two included layouts, the product add panel and the
 * basket button, and shows the button only when the basket model's visible flag is true.
 */
public class ItemFoodProductAddWithViewBasketBinding extends ProductAddBaseBinding {

    public void setQuantity(int quantity) {
    }

    public void setBasketItem(ItemAdapter item) {
    }

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static
    {
        // Four slots in all: the root at 0, the include parent at 1, and the two included bindings
        // at 2 and 3.
        sIncludes = new IncludedLayouts(4);
        // Includes hang off binding slot 1 and land in slots 2 and 3, which the constructor casts
        // to the two contained bindings; the name, slot and layout arrays must stay the same
        // length and order.
        sIncludes.setIncludes(1,
                new String[] {
                        "item_food_product_add_internal",
                        "item_food_basket_view_button_internal" },
                new int[] {2, 3},
                new int[] {
                        R.layout.item_food_product_add_internal,
                        R.layout.item_food_basket_view_button_internal
                });
        sViewsWithIds = null;
    }


    // views
    @NonNull
    private final LinearLayout basketContainer;
    /**
     * Slot 1 is the container that the two included layouts are inflated into.
     */
    @NonNull
    private final LinearLayout buttonContainer;


    /**
     * These fields are typed as the base bindings, and the constructor's casts fail if an included
     * layout produces a binding of another type.
     */
    private final ProductAddInternalBinding productAddView;
    private final BasketButtonBinding basketButtonView;

    // variables
    private long mDirtyFlags = -1L;

    public ItemFoodProductAddWithViewBasketBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 passed here must match the size given to IncludedLayouts and the highest slot read
        // from the bindings array plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemFoodProductAddWithViewBasketBinding(DataBindingComponent bindingComponent, View root, @NonNull Object[] bindings
    ) {
        // One local field is observed: slot 0, the basket's visible LiveData, registered in
        // executeBindings.
        super(bindingComponent, root, 1
        );
        // Slot 0 is the root view itself.
        this.basketContainer = (LinearLayout) bindings[0];
        this.basketContainer.setTag(null);
        this.buttonContainer = (LinearLayout) bindings[1];
        this.buttonContainer.setTag(null);
        this.productAddView = (ProductAddInternalBinding) bindings[2];
        // Registering the included bindings lets this binding forward lifecycle owners and run
        // their pending bindings.
        setContainedBinding(this.productAddView);
        this.basketButtonView = (BasketButtonBinding) bindings[3];
        setContainedBinding(this.basketButtonView);

        setRootTag(root);
        // Starts with the invalidate bit set so the first rebind pushes every value, even null
        // ones.
        invalidateAll();
    }

    /**
     * Any change to the observed visible value marks bit 0x1, which is part of the 0x31 mask that
     * recomputes button visibility.
     */
    private boolean onVisibleChanged(MutableLiveData<Boolean> isVisible, int fieldId) {
        // LiveData changes arrive with field id 0; any other id is ignored and reports no change.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 only ever holds the visible LiveData, so this cast matches what
                // executeBindings registered.
                return onVisibleChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Passing the owner down lets the included bindings observe their own LiveData; without it
     * they would not react to model updates.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.productAddView.setLifecycleOwner(lifecycleOwner);
        this.basketButtonView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 10 and 5 route to setters that keep nothing, so those variables are accepted but
        // have no effect on the views.
        if (10 == variableId) {
            // Casting then unboxing a null Integer here throws, so quantity must never be set to
            // null.
            setQuantity((java.lang.Integer) variable);
        }
        else if (11 == variableId) {
            // Each cast assumes the caller passes the right type for its id; a wrong type throws
            // ClassCastException.
            setProductAddModel((FoodProductAddItem) variable);
        }
        else if (5 == variableId) {
            setBasketItem((ItemAdapter) variable);
        }
        else if (1 == variableId) {
            setBasketModel((FoodBasketViewButtonItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }


    @Override
    public void setProductAddModel(@Nullable FoodProductAddItem item) {
        this.mProductAddModel = item;
        synchronized(this) {
            // Bit 0x4 is read only by the 0x24 mask, so this pushes the model to the add panel
            // alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setBasketModel(@Nullable FoodBasketViewButtonItem item) {
        // mBasketModel, like mProductAddModel, is inherited from the base class.
        this.mBasketModel = item;
        synchronized(this) {
            // Bit 0x10 falls in both the 0x31 and 0x30 masks, so a new basket both re-reads
            // visibility and goes to the button binding.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared under the lock so a change arriving during binding sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both models are read once here, so the whole pass uses the same pair even if a setter
        // runs meanwhile.
        FoodProductAddItem productAddModel = this.mProductAddModel;
        Boolean isVisible = null;
        int buttonContainerVisibility = 0;
        boolean basketContainerVisibility = false;
        FoodBasketViewButtonItem basket = this.mBasketModel;

        // Mask 0x31 combines bit 0x1 (visible changed), 0x10 (new basket) and 0x20 (full refresh).
        if ((dirtyFlags & 0x31L) != 0) {
            LiveData visibleLiveData = basket != null ? basket.getVisible() : null;
            // Re-registering on each pass moves the observer to the new basket's LiveData, or
            // drops it when the basket is null.
            updateLiveDataRegistration(0, visibleLiveData);

            if (visibleLiveData != null) {
                // The current value is read directly here; the registration above only makes later
                // changes rebind.
                isVisible = (Boolean) visibleLiveData.getValue();
            }
            // A missing basket, LiveData or value unboxes to false, which hides the button.
            basketContainerVisibility = safeUnbox(isVisible);
            if((dirtyFlags & 0x31L) != 0) {

                if(basketContainerVisibility) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }

            // 0 and 8 are View.VISIBLE and View.GONE.
            buttonContainerVisibility = basketContainerVisibility ? 0 : 8;
        }

        // This runs on a new product model (0x4) or a full refresh (0x20); a visibility change
        // alone leaves the add panel untouched.
        if ((dirtyFlags & 0x24L) != 0) {
            this.productAddView.setItem(productAddModel);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // Visibility goes on the button binding's root, not on buttonContainer, so the add
            // panel stays shown. For example, a visible value of true gives VISIBLE, while false
            // or null gives GONE.
            this.basketButtonView.getRoot().setVisibility(buttonContainerVisibility);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // This is skipped when only bit 0x1 is set, since the button binding already holds the
            // same basket.
            this.basketButtonView.setBasketModel(basket);
        }
        // Nested bindings run after their inputs are set so they show this pass's values.
        executeBindingsOn(this.productAddView);
        executeBindingsOn(this.basketButtonView);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending here too.
        if (this.productAddView.hasPendingBindings()) {
            return true;
        }
        if (this.basketButtonView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: 0x20 is the full-refresh bit and sits in every mask read by
            // executeBindings.
            mDirtyFlags = 0x20L;
        }
        // Each included binding gets its own full refresh, so it redraws even when its model is
        // unchanged.
        this.productAddView.invalidateAll();
        this.basketButtonView.invalidateAll();
        requestRebind();
    }

}
