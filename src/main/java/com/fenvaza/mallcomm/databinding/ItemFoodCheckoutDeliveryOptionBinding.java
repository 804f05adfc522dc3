/*
 * Binds the collection-or-delivery choice to a ShippingViewModel through four LiveData: whether
 * delivery is selected, the two prices and an address summary. setItem marks the single dirty bit,
 * and so does an emission from any of the four. Each executeBindings pass re-registers all four
 * and rewrites every view from their current values. The selection drives two toggles that are
 * always opposite, and the address line is shown only while delivery is chosen. Taps call
 * selectCollect, selectDelivery or showShippingDialog on the view model; the binding itself never
 * changes the selection.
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

import com.fenvaza.mallcomm.ordering2.ShippingViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.ToggleImageView;

/**
 * Binding for item_food_checkout_delivery_option: collection or delivery with their prices, and the delivery address; choosing delivery asks for the address when none is saved.
 */
public class ItemFoodCheckoutDeliveryOptionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout optionsLayout;
    @NonNull
    private final LinearLayout collectRow;
    @NonNull
    private final ToggleImageView collectCheck;
    @NonNull
    private final CustomFontTextView collectionPriceView;
    @NonNull
    private final LinearLayout deliveryRow;
    @NonNull
    private final ToggleImageView deliveryCheck;
    @NonNull
    private final CustomFontTextView deliveryPriceView;
    @NonNull
    private final CustomFontTextView addressView;
    @Nullable
    private ShippingViewModel mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodCheckoutDeliveryOptionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight mapped views: the options layout at index 0 through the address line at 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemFoodCheckoutDeliveryOptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots, matching registrations 0 to 3 in executeBindings.
        super(bindingComponent, root, 4);
        this.optionsLayout = (LinearLayout) bindings[0];
        this.optionsLayout.setTag(null);
        this.collectRow = (LinearLayout) bindings[1];
        this.collectRow.setTag(null);
        this.collectCheck = (ToggleImageView) bindings[2];
        this.collectCheck.setTag(null);
        this.collectionPriceView = (CustomFontTextView) bindings[3];
        this.collectionPriceView.setTag(null);
        this.deliveryRow = (LinearLayout) bindings[4];
        this.deliveryRow.setTag(null);
        this.deliveryCheck = (ToggleImageView) bindings[5];
        this.deliveryCheck.setTag(null);
        this.deliveryPriceView = (CustomFontTextView) bindings[6];
        this.deliveryPriceView.setTag(null);
        this.addressView = (CustomFontTextView) bindings[7];
        this.addressView.setTag(null);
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
        // Only variable id 3 is accepted; any other id returns false.
        if (3 == variableId) {
            setItem((ShippingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable ShippingViewModel item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
            // The flags are copied and cleared under the lock so that an emission that arrives
            // during binding schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final ShippingViewModel item = mItem;
            LiveData<Boolean> deliverySelected = item != null ? item.getDeliverySelected() : null;
            LiveData<String> collectionPrice = item != null ? item.getCollectionPrice() : null;
            LiveData<String> deliveryPrice = item != null ? item.getDeliveryPrice() : null;
            LiveData<CharSequence> addressSummary = item != null ? item.getAddressSummary() : null;
            // The registration order fixes each LiveData to a slot. Because onFieldChange treats
            // every slot alike, a change in any one of them rebinds all the views, and a null item
            // drops all four observers.
            updateLiveDataRegistration(0, deliverySelected);
            updateLiveDataRegistration(1, collectionPrice);
            updateLiveDataRegistration(2, deliveryPrice);
            updateLiveDataRegistration(3, addressSummary);
            // delivery is true only for a value of TRUE; a null item or a LiveData with no value
            // yet counts as collection, giving collect checked and delivery unchecked.
            boolean delivery = deliverySelected != null && Boolean.TRUE.equals(deliverySelected.getValue());
            // Both toggles are set from the same boolean, so exactly one is checked in every pass.
            ToggleImageView.setChecked(this.collectCheck, !delivery);
            ToggleImageView.setChecked(this.deliveryCheck, delivery);
            TextViewBindingAdapter.setText(this.collectionPriceView, collectionPrice != null ? collectionPrice.getValue() : null);
            TextViewBindingAdapter.setText(this.deliveryPriceView, deliveryPrice != null ? deliveryPrice.getValue() : null);
            // The address text is set on every pass, even while the next line keeps it collapsed
            // for collection.
            TextViewBindingAdapter.setText(this.addressView, addressSummary != null ? addressSummary.getValue() : null);
            this.addressView.setVisibility(delivery ? View.VISIBLE : View.GONE);
            this.collectRow.setOnClickListener(item != null ? v -> item.selectCollect() : null);
            this.deliveryRow.setOnClickListener(item != null ? v -> item.selectDelivery() : null);
            // With no item, all three listeners are removed and taps do nothing.
            this.addressView.setOnClickListener(item != null ? v -> item.showShippingDialog() : null);
            if (item != null) {
                // This runs on every rebind with a non-null item, after the price texts above have
                // been set, and receives the whole options layout.
                ShippingViewModel.syncPriceColumnWidths(this.optionsLayout, item);
            }
        }
    }
}
