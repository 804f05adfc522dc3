/*
 * Binds a product card to a LocalEventItem: the card shows the item centre's image, name and
 * category, and a toggle mirrors the item's favourite LiveData. Setters and LiveData callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings then takes the bits under the
 * lock and pushes only the values those bits cover. Clicks on the card and on the toggle reach
 * onClick through two RowClickListener objects, which call the current model when one is set.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.binding.callback.RowClickListener;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.feed.adapter.BaseItemViewModel;
import com.fenvaza.mallcomm.feed.adapter.LocalEventItem;
import com.fenvaza.mallcomm.views.ToggleImageView;
import com.fenvaza.mallcomm.views.WebImageView;

public class ProductCardBinding extends ProductCardBaseBinding
        implements RowClickListener.RowClickHandler {

    public void setPosition(int position) {}


    /**
     * There are no included layouts; the colour layout is found by its id and stored in slot 5 of
     * the bindings array.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static
    {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_color_layout, 5);
    }


    private final CardView cardView;
    private final View.OnClickListener onAddClickListener;
    private final View.OnClickListener onFavouriteClickListener;
    /**
     * Bit 0x1 means the favourite LiveData changed, 0x4 means a new model was set, and 0x8 means a
     * full redo; the constructor's invalidateAll replaces this starting value with 0x8.
     */
    private long mDirtyFlags = -1L;

    public ProductCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProductCardBinding(DataBindingComponent bindingComponent, View root, @NonNull Object[] bindings
    ) {
        // The one local field slot holds the favourite LiveData, which executeBindings registers.
        super(bindingComponent, root, 1
                , (android.widget.RelativeLayout) bindings[5]
                , (com.fenvaza.mallcomm.views.WebImageView) bindings[1]
                , (com.fenvaza.mallcomm.views.ToggleImageView) bindings[4]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[3]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[2]
        );
        this.productImage.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.favouriteToggle.setTag(null);
        this.centreNameText.setTag(null);
        this.categoryText.setTag(null);

        setRootTag(root);
        // Each listener passes its own id to onClick: 1 for the card and 2 for the favourite
        // toggle.
        onAddClickListener = new RowClickListener(this, 1);
        onFavouriteClickListener = new RowClickListener(this, 2);
        invalidateAll();
    }

    /**
     * A change with fieldId 0 sets bit 0x1, so the next pass updates only the toggle state.
     */
    private boolean onSelectedChanged(MutableLiveData<Boolean> isSelected, int fieldId) {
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
                return onSelectedChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 10 is accepted, but setPosition keeps nothing; any id other than 10 or 3 returns
        // false.
        if (10 == variableId) {
            setPosition((Integer) variable);
        }
        else if (3 == variableId) {
            setProductCardModel((LocalEventItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x4 makes the next pass re-read the centre fields and register the new item's favourite
     * LiveData; nothing is drawn until the rebind runs.
     */
    public void setProductCardModel(@Nullable LocalEventItem item) {
        this.mProductCardModel = item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackView) {
        switch(sourceId) {
            case 1 :
            {
                // verify that model has been set
                LocalEventItem item = this.mProductCardModel;

                if (item != null) {
                    item.onItemClick();
                }
                break;
            }
            case 2 :
            {
                // verify that model has been set
                BaseItemViewModel item = this.mProductCardModel;

                if (item != null) {
                    // invoke added favourite click
                    item.onStarClick();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LocalEventItem model = this.mProductCardModel;
        String imageUrl = null;
        String centreName = null;
        Boolean selected = null;
        String categoryName = null;

        // The mask 0xd covers 0x1, 0x4 and 0x8. If only the favourite changed (0x1), the 0xc test
        // fails and the centre values stay null and unused, but the toggle is still updated.
        if ((dirtyFlags & 0xdL) != 0) {
            if ((dirtyFlags & 0xcL) != 0) {
                CentreConfig centre = model != null ? model.centre : null;
                if (centre != null) {
                    imageUrl = centre.imageUrl;
                    centreName = centre.centreName;
                    categoryName = centre.categoryName;
                }
            }
            // Registering slot 0 on each of these passes moves the observer to the current item's
            // LiveData; with no model, null is passed.
            LiveData selectedLiveData = model != null ? model.getFavourite() : null;
            updateLiveDataRegistration(0, selectedLiveData);

            if (selectedLiveData != null) {
                selected = (Boolean) selectedLiveData.getValue();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            WebImageView.setImageUrl(this.productImage, imageUrl);
            TextViewBindingAdapter.setText(this.centreNameText, centreName);
            TextViewBindingAdapter.setText(this.categoryText, categoryName);
        }
        // The listeners never change, so they are set only on a full invalidate.
        if ((dirtyFlags & 0x8L) != 0) {

            this.cardView.setOnClickListener(this.onAddClickListener);
            this.favouriteToggle.setOnClickListener(this.onFavouriteClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ToggleImageView.setChecked(this.favouriteToggle, selected);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Assigning 0x8 replaces any pending bits; both the 0xc and the 0xd masks include 0x8.
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

}
