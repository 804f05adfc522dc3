/*
 * Draws the view-basket button from a FoodBasketViewButtonItem: a product count, a total label and
 * a click that calls open(). The whole button stays collapsed unless the item's visible LiveData
 * holds true. The model arrives through setBasketModel, which the footer binding calls, and each
 * call marks the single dirty bit and schedules a rebind. Two LiveData are observed, changes and
 * visible, and when either emits, the bit is re-marked so that executeBindings rereads every
 * getter and rewrites all three views.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketViewButtonItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_food_basket_view_button_internal: the number of products, "View basket" and the basket price; hidden while the basket is empty.
 */
public class ItemFoodBasketViewButtonInternalBinding extends BasketButtonBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout buttonLayout;
    @NonNull
    private final CustomFontTextView countView;
    @NonNull
    private final CustomFontTextView totalView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodBasketViewButtonInternalBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFoodBasketViewButtonInternalBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for changes and 1 for visible, matching the registrations in
        // executeBindings.
        super(bindingComponent, root, 2);
        this.buttonLayout = (LinearLayout) bindings[0];
        this.buttonLayout.setTag(null);
        this.countView = (CustomFontTextView) bindings[1];
        this.countView.setTag(null);
        this.totalView = (CustomFontTextView) bindings[2];
        this.totalView.setTag(null);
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
        // This layout's model uses variable id 1, unlike the id 3 used by the footer layout.
        if (1 == variableId) {
            setBasketModel((FoodBasketViewButtonItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBasketModel(@Nullable FoodBasketViewButtonItem basketModel) {
        this.mBasketModel = basketModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every observed LiveData rebinds the whole row.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are taken and cleared under the lock so that a change arriving during
            // binding schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final FoodBasketViewButtonItem item = mBasketModel;
            LiveData<Integer> changes = item != null ? item.getChanges() : null;
            LiveData<Boolean> visible = item != null ? item.getVisible() : null;
            // Re-registering on every pass moves the observers to the current item's LiveData, and
            // a null item drops both.
            updateLiveDataRegistration(0, changes);
            updateLiveDataRegistration(1, visible);
            // The button is shown only when visible holds TRUE; a null item, a null LiveData, or a
            // null or false value all collapse it, so a LiveData that has no value yet gives GONE.
            boolean shown = visible != null && Boolean.TRUE.equals(visible.getValue());
            this.buttonLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
            // The count is turned into text with String.valueOf, so a count of 3 shows as "3";
            // with no item the text is cleared.
            TextViewBindingAdapter.setText(this.countView, item != null ? String.valueOf(item.getCount()) : null);
            TextViewBindingAdapter.setText(this.totalView, item != null ? item.getTotalLabel() : null);
            // The lambda captures the local item, so a click acts on the model bound in this pass;
            // with no item the listener is removed and taps do nothing.
            this.buttonLayout.setOnClickListener(item != null ? v -> item.open() : null);
        }
    }
}
