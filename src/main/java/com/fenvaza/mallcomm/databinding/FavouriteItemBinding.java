/*
 * Binds one list row to an EventItemViewModel. It copies the item's title, category name, date
 * range and pinned title into text views. It shows or hides the star, subtitle and star container
 * from the item's flags. It observes the item's image and loading LiveData, and sends row and star
 * clicks back to the item. A long bit mask records what changed: setItem, the two LiveData
 * observers and invalidateAll each set a bit. executeBindings then takes the mask under the object
 * lock, clears it, and redoes only the view updates whose masks match.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.binding.callback.RowClickListener;
import com.fenvaza.mallcomm.feed.adapter.BaseItemViewModel;
import com.fenvaza.mallcomm.feed.adapter.EventItemViewModel;
import com.fenvaza.mallcomm.feed.adapter.ItemViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.ToggleImageView;
import com.fenvaza.mallcomm.views.WebImageView;

public class FavouriteItemBinding extends FavouriteItemBindingBase implements RowClickListener.RowClickHandler {

    /**
     * There are no included layouts and no views found by id alone, so mapBindings finds all eight
     * views through their binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Pending-change bits: 0x1 is the image LiveData, 0x2 the loading LiveData, 0x8 a new item and
     * 0x10 a full invalidate. The -1 start value is overwritten with 0x10 when the constructor
     * calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    private final LinearLayout favouriteContainer;

    private final LinearLayout starContainer;

    private final CustomFontTextView favouriteLabel;

    private final View.OnClickListener starClickListener;

    private final View.OnClickListener containerClickListener;

    public FavouriteItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree and returns an array of 8 view slots, read by index
        // in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    /**
     * Handles local field 1, the item's loading LiveData. Field id 0 reports a whole-value change:
     * it marks bit 0x2 and returns true so the base class schedules a rebind. Any other id is
     * ignored and returns false.
     */
    private boolean onLoadingChanged(androidx.lifecycle.MutableLiveData<Boolean> loading, int fieldId) {

        switch (fieldId) {

            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;

                }
                return true;
            }

        }

        return false;
    }

    /**
     * Works like onLoadingChanged, but for local field 0, the image LiveData, and marks bit 0x1.
     */
    private boolean onImageChanged(androidx.lifecycle.MutableLiveData<WebImageView.ImageCallback> image, int fieldId) {

        switch (fieldId) {

            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;

                }
                return true;
            }

        }

        return false;
    }

    /**
     * Dispatches on the slot given to updateLiveDataRegistration in executeBindings: slot 0 holds
     * item.getImageBinder() and slot 1 holds item.getLoading(). Unknown slots report no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onImageChanged((androidx.lifecycle.MutableLiveData) object, fieldId);

            case 1 :
                return onLoadingChanged((androidx.lifecycle.MutableLiveData) object, fieldId);

        }
        return false;
    }

    /**
     * Variable id 10 is the position and id 3 is the item; any other id returns false. A value of
     * the wrong type throws ClassCastException, and a null position throws NullPointerException
     * when it is unboxed to int.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (10 == variableId) {

            setPosition((Integer) variable);

        } else if (3 == variableId) {

            setItem((EventItemViewModel) variable);

        } else {

            variableSet = false;
        }
        return variableSet;
    }

    public void setPosition(int position) {

    }

    /**
     * Marking 0x8 makes the next pass reread every item value and redo both LiveData
     * registrations. Property id 3 is the same id setVariable maps to the item.
     */
    public void setItem(EventItemViewModel item) {
            this.viewModel = item;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Receives clicks from the two RowClickListener instances built in the constructor: source 2
     * is the star view and source 1 is the row container. The view model is read once into a
     * local, so the null check and the call see the same object. With no item bound, a click does
     * nothing.
     */
    @Override
    public final void onClick(int sourceId , View callbackArg_0) {

        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                // viewModel
                BaseItemViewModel viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onStarClick();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                ItemViewModel viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.postItemEvent();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the bits in one locked step means changes that arrive during
        // binding set fresh bits and cause another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean itemNotMyEvents = false;
        java.lang.String itemCategoryName = null;
        boolean itemAvailable = false;
        EventItemViewModel item = this.viewModel;
        int starViewAndroidStarViewDrawableCallbackTintDrawableColorIntStarViewAndroidIntRColorFavouritesStarColor = 0;
        WebImageView.ImageCallback imageVal = null;
        java.lang.Boolean loadingVal = null;
        java.lang.CharSequence itemTitle = null;
        boolean itemFeatured = false;
        java.lang.CharSequence itemTitleWithPin = null;
        java.lang.String itemDateRangeText = null;
        int starViewVisibility = 0;
        int subtitleViewVisibility = 0;
        int starContainerVisibility = 0;

        // 0x1b joins bits 0x1, 0x2, 0x8 and 0x10, so no value is read when only unrelated bits are
        // set.
        if ((dirtyFlags & 0x1bL) != 0) {
            // Item values are read when the item changed (0x8) or on a full invalidate (0x10). A
            // null item leaves the texts null and all three booleans false, so the star, the
            // subtitle and the star container all end up GONE.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (item != null) {
                        // read item.title
                        itemTitle = item.getTitle();
                        // read item.notMyEvents
                        itemNotMyEvents = item.isNotMyEvents();
                        // read item.categoryName
                        itemCategoryName = item.getCategoryName();
                        // read item.available
                        itemAvailable = item.isAvailable();
                        // read item.titleWithPin
                        itemTitleWithPin = item.getTitleWithPin();
                        // read item.dateRangeText
                        itemDateRangeText = item.getDateRangeText();
                        // read item.featured
                        itemFeatured = item.isFeatured();
                    }
                if((dirtyFlags & 0x18L) != 0) {
                    if(itemNotMyEvents) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x18L) != 0) {
                    if(itemAvailable) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x18L) != 0) {
                    if(itemFeatured) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }


                // read (item.notMyEvents) ? (View.VISIBLE) : (View.GONE)
                starViewVisibility = (itemNotMyEvents) ? (View.VISIBLE) : (View.GONE);
                // read (item.available) ? (View.VISIBLE) : (View.GONE)
                subtitleViewVisibility = (itemAvailable) ? (View.VISIBLE) : (View.GONE);
                // read @color/favouritesStarColor
                starViewAndroidStarViewDrawableCallbackTintDrawableColorIntStarViewAndroidIntRColorFavouritesStarColor = getColorFromResource(starView, R.color.favouritesStarColor);
                // read (item.featured) ? (View.VISIBLE) : (View.GONE)
                starContainerVisibility = (itemFeatured) ? (View.VISIBLE) : (View.GONE);
            }
            // Example: the image LiveData posts a value, so onImageChanged sets 0x1. On the next
            // pass 0x1b and 0x19 match but 0x18 and 0x1a do not, so only the image is reread and
            // set.
            if ((dirtyFlags & 0x19L) != 0) {

                LiveData<WebImageView.ImageCallback> itemImage = null;
                if (item != null) {
                    // read item.image
                    itemImage = item.getImageBinder();
                }
                // Makes this binding observe the image LiveData in slot 0 and drops the earlier
                // registration. A null item passes null, so no image changes are observed.
                updateLiveDataRegistration(0, itemImage);


                if (itemImage != null) {
                    // read item.image.getValue()
                    imageVal = itemImage.getValue();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                LiveData<Boolean> itemLoading = null;
                if (item != null) {
                    // read item.loading
                    itemLoading = item.getLoading();
                }
                // Slot 1 observes the loading LiveData, whose changes come back through
                // onLoadingChanged.
                updateLiveDataRegistration(1, itemLoading);


                if (itemLoading != null) {
                    // read item.loading.getValue()
                    loadingVal = itemLoading.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

                WebImageView.setImage(this.imageView, imageVal);
        }
        // Both listeners are final and never change, so they are attached only on a full
        // invalidate, which the constructor performs.
        if ((dirtyFlags & 0x10L) != 0) {

            this.favouriteContainer.setOnClickListener(containerClickListener);
            this.starView.setOnClickListener(starClickListener);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.starContainer.setVisibility(starContainerVisibility);
            TextViewBindingAdapter.setText(this.favouriteLabel, itemCategoryName);
            // The tint comes from the favouritesStarColor resource and is applied again each time
            // the item changes.
            ToggleImageView.setTintColor(this.starView, starViewAndroidStarViewDrawableCallbackTintDrawableColorIntStarViewAndroidIntRColorFavouritesStarColor);
            this.starView.setVisibility(starViewVisibility);
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
            // The subtitle shows the event's date range, and its visibility follows
            // item.available.
            TextViewBindingAdapter.setText(this.subtitleView, itemDateRangeText);
            this.subtitleView.setVisibility(subtitleViewVisibility);
            TextViewBindingAdapter.setText(this.detailView, itemTitleWithPin);
        }
        // loadingVal stays null when no item or no loading LiveData is bound, and that null is
        // passed to the star view as is.
        if ((dirtyFlags & 0x1aL) != 0) {

            ToggleImageView.setLoading(this.starView, loadingVal);
        }
    }

    /**
     * Returns true while any change bit still waits for executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the mask with 0x10 rather than OR-ing it in. 0x10 lies inside every mask
     * executeBindings tests (0x18, 0x19, 0x1a and 0x10), so the next pass rebinds everything,
     * listeners included.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    // Instantiate and set fields.
    private FavouriteItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are reserved for the image and loading LiveData. Slots 3 to 7 of the
        // mapped array go to the base class's views; slots 0 to 2 are the container, the star
        // container and the label held here.
        super(bindingComponent, root, 2
            , (WebImageView) bindings[3]
            , (ToggleImageView) bindings[6]
            , (CustomFontTextView) bindings[5]
            , (CustomFontTextView) bindings[7]
            , (CustomFontTextView) bindings[4]
            );
        // Clearing each view's tag removes the binding tag that mapBindings used to find it.
        this.imageView.setTag(null);
        this.favouriteContainer = (LinearLayout) bindings[0];
        this.favouriteContainer.setTag(null);
        this.starContainer = (LinearLayout) bindings[1];
        this.starContainer.setTag(null);
        this.favouriteLabel = (CustomFontTextView) bindings[2];
        this.favouriteLabel.setTag(null);
        this.starView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.detailView.setTag(null);
        setRootTag(root);
        // listeners
        this.starClickListener = new RowClickListener(this, 2);
        this.containerClickListener = new RowClickListener(this, 1);
        // Schedules the first full bind, which fills the views and attaches both listeners.
        invalidateAll();
    }

}
