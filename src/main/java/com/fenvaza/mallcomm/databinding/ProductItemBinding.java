/*
 * Binds a product row to a StreamRowOfferItem. The image comes from one LiveData and the favourite
 * state from a second one; the reference, title, subtitle and featured details come from the
 * model's getters. Setters and LiveData callbacks mark bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears those bits under the lock and updates only the views they
 * cover. Row and toggle clicks reach onClick through two RowClickListener objects, with source ids
 * 1 and 2.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.binding.callback.RowClickListener;
import com.fenvaza.mallcomm.feed.adapter.BaseItemViewModel;
import com.fenvaza.mallcomm.feed.adapter.ItemViewModel;
import com.fenvaza.mallcomm.feed.adapter.StreamRowOfferItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.ToggleImageView;
import com.fenvaza.mallcomm.views.WebImageView;

public class ProductItemBinding extends ProductItemBaseBinding
        implements RowClickListener.RowClickHandler {


    /**
     * The position is accepted through setVariable, but it is neither stored nor used when
     * binding.
     */
    public void setItemPosition(int position) {}


    private final View.OnClickListener onItemClickListener;
    private final View.OnClickListener onFavouriteClickListener;

    /**
     * Bit 0x1 marks the image LiveData, 0x2 the favourite LiveData, 0x8 a new model and 0x10 a
     * full invalidate; the constructor's invalidateAll replaces this starting value with 0x10.
     */
    private long mDirtyFlags = -1L;

    public ProductItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // sIncludes and sViewsWithIds are static and both null, so they are already set when this
        // runs, even though they are declared further down; all seven views are found by their
        // binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ProductItemBinding(DataBindingComponent bindingComponent, View root, @NonNull Object[] bindings
    ) {
        // The two local field slots hold the LiveData values: slot 0 for the image and slot 1 for
        // the favourite.
        super(bindingComponent, root, 2
                , (com.fenvaza.mallcomm.views.WebImageView) bindings[3]
                , (com.fenvaza.mallcomm.views.ToggleImageView) bindings[6]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[5]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[4]
        );
        this.productImage.setTag(null);
        // The base class is not given these three views, so this class keeps its own references to
        // them, taken from slots 0 to 2.
        this.clickableContainer = (LinearLayout) bindings[0];
        this.clickableContainer.setTag(null);
        this.detailsContainer = (LinearLayout) bindings[1];
        this.detailsContainer.setTag(null);
        this.titleView = (CustomFontTextView) bindings[2];
        this.titleView.setTag(null);
        this.favouriteToggle.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);

        setRootTag(root);
        // Source id 1 is the whole row and 2 is the favourite toggle.
        onItemClickListener = new RowClickListener(this, 1);
        onFavouriteClickListener = new RowClickListener(this, 2);
        invalidateAll();
    }


    // views
    private static final IncludedLayouts sIncludes = null;
    @NonNull
    private final LinearLayout clickableContainer;
    @NonNull
    private final LinearLayout detailsContainer;
    private final CustomFontTextView titleView;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * This is the callback for slot 1; a change with fieldId 0 sets 0x2, so the next pass re-reads
     * only the favourite state.
     */
    private boolean onIsFavouriteChanged(MutableLiveData<Boolean> isFavourite, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * This is the callback for slot 0; it sets 0x1, so the next pass re-reads only the image.
     */
    private boolean onImageChanged(MutableLiveData<WebImageView.ImageCallback> image, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case number is the slot given to updateLiveDataRegistration in executeBindings, so
        // the two must match.
        switch (localFieldId) {
            case 0 :
                return onImageChanged((MutableLiveData<WebImageView.ImageCallback>) object, fieldId);
            case 1 :
                return onIsFavouriteChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only ids 10 and 3 are handled; any other id returns false.
        if (10 == variableId) {
            setItemPosition((Integer) variable);
        }
        else if (3 == variableId) {
            setProductItem((StreamRowOfferItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x8 lies inside the 0x19, 0x18 and 0x1a masks, so a new item refreshes the image, the
     * texts, the visibility and the favourite state.
     */
    public void setProductItem(@Nullable StreamRowOfferItem item) {
        this.mProductItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackView) {
        // When no model is set, clicks are ignored; a row click posts the item event and a toggle
        // click goes to onStarClick.
        switch(sourceId) {
            case 1 :
            {
                // verify that model has been set
                ItemViewModel item = this.mProductItem;

                if (item != null) {
                    // invoke item post
                    item.postItemEvent();
                }
                break;
            }
            case 2 :
            {
                // verify that model has been set
                BaseItemViewModel item = this.mProductItem;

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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StreamRowOfferItem model = this.mProductItem;
        WebImageView.ImageCallback img = null;
        Boolean isFavourite = null;

        String reference = null;
        String description = null;
        CharSequence productName = null;
        boolean isAvailable = false;

        int isFeaturedBooleanJava = 0;
        int priceVisibilityInt = 0;
        int isFavouriteTint = 0;

        // The mask 0x1b is the union of the image (0x19), details (0x18) and favourite (0x1a)
        // masks. For example, a favourite change sets only 0x2, so only the 0x1a branch runs and
        // later only setChecked is called.
        if ((dirtyFlags & 0x1bL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                // Registering slot 0 again moves the observer from an earlier item's image
                // LiveData to this item's.
                LiveData imageLiveData = model != null ? model.getImageBinder() : null;
                updateLiveDataRegistration(0, imageLiveData);

                if (imageLiveData != null) {
                    img = (WebImageView.ImageCallback) imageLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                // With a null model every value keeps its default: null texts, a hidden subtitle
                // and a hidden details container.
                boolean isFeatured = false;
                if(model != null) {
                    reference = model.getReference();
                    isAvailable = model.isSubtitleVisible();
                    productName = model.getTitle();
                    description = model.getSubtitle();
                    isFeatured = model.isFeatured();
                }

                if((dirtyFlags & 0x18L) != 0) {
                    if(isAvailable) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }

                // GONE is used rather than INVISIBLE, so a hidden subtitle takes up no space.
                priceVisibilityInt = isAvailable ? View.VISIBLE : View.GONE;
                // The tint comes from a colour resource, not from the model, yet it is set again
                // on every model change or full rebind.
                isFavouriteTint = getColorFromResource(this.favouriteToggle, R.color.favouritesStarColor);

                if ((dirtyFlags & 0x18L) != 0) {
                    if (isFeatured) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    }
                }


                // The details container is shown only for featured items.
                isFeaturedBooleanJava = isFeatured ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                // Slot 1 follows the current item's favourite LiveData; with no model, null is
                // passed.
                LiveData selectedLiveData = model != null ? model.getFavourite() : null;
                updateLiveDataRegistration(1, selectedLiveData);
                if (selectedLiveData != null) {
                    isFavourite = (Boolean) selectedLiveData.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            WebImageView.setImage(this.productImage, img);
        }

        // The listeners are fixed for the life of the binding, so they are set only on a full
        // invalidate.
        if ((dirtyFlags & 0x10L) != 0) {

            this.clickableContainer.setOnClickListener(this.onItemClickListener);
            this.favouriteToggle.setOnClickListener(this.onFavouriteClickListener);
        }
        if ((dirtyFlags & 0x18L) != 0) {


            this.detailsContainer.setVisibility(isFeaturedBooleanJava);

            // titleView shows the reference, while titleText shows the product title.
            TextViewBindingAdapter.setText(this.titleView, reference);

            ToggleImageView.setTintColor(this.favouriteToggle, isFavouriteTint);
            TextViewBindingAdapter.setText(this.subtitleText, description);
            this.subtitleText.setVisibility(priceVisibilityInt);
            TextViewBindingAdapter.setText(this.titleText, productName);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            ToggleImageView.setChecked(this.favouriteToggle, isFavourite);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set counts as a pending rebind, including one raised after the last
            // pass cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x10 replaces any pending bits; 0x10 lies inside every mask that
            // executeBindings uses.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

}
