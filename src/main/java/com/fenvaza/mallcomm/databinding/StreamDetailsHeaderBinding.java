/*
 * Binds a stream details header to an item view model. The item supplies the title, the subtitle
 * and whether the subtitle is shown, and the same item is handed to two included bindings, a
 * favourite star and a row of indicators. Dirty bit 0x2 marks a new item and 0x4 a full rebind,
 * and both fall in mask 0x6 that gates the reads and view updates. Bit 0x1 is set from
 * onIndicatorsChanged. Each pass ends by running both included bindings.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fenvaza.mallcomm.views.CustomFontTextView;

public class StreamDetailsHeaderBinding extends StreamDetailsHeaderBindingBase {

    /**
     * Slot 1 holds the favourite-star layout, with its binding in slot 5; slot 3 holds the
     * indicators layout, with its binding in slot 6. No views are found by id alone, so every one
     * of the 7 slots is filled by tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, new String[] {"item_base_favourite_star"}, new int[] {5}, new int[] {com.mallcommapp.klepierre.R.layout.item_base_favourite_star});
        sIncludes.setIncludes(3, new String[] {"item_stream_details_indicators"}, new int[] {6}, new int[] {com.mallcommapp.klepierre.R.layout.item_stream_details_indicators});
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout headerLayout;
    private final android.widget.LinearLayout contentLayout;
    /**
     * Binding of the included indicators layout; the favourite star's binding is held by the base
     * class as favouriteStar.
     */
    private final com.fenvaza.mallcomm.databinding.StreamDetailsIndicatorsBinding indicatorsBinding;
    private final android.widget.LinearLayout footerLayout;

    /**
     * Maps the view tree under root into 7 slots and passes them to the private constructor.
     */
    public StreamDetailsHeaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * Field id 0 sets bit 0x1 and returns true; because both item blocks in executeBindings test
     * mask 0x6, a pass with only bit 0x1 skips the item reads and only runs the included bindings.
     */
    private boolean onIndicatorsChanged(com.fenvaza.mallcomm.databinding.FavouriteStarBinding Indicators, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onIndicatorsChanged((com.fenvaza.mallcomm.databinding.FavouriteStarBinding) object, fieldId);
        }
        return false;
    }


    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        favouriteStar.setLifecycleOwner(lifecycleOwner);
        indicatorsBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (3 == variableId) {
                setItem((com.fenvaza.mallcomm.feed.adapter.ItemsViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setItem(com.fenvaza.mallcomm.feed.adapter.ItemsViewModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence itemTitle = null;
        int itemIsVisibleViewGONEViewVISIBLE1 = 0;
        java.lang.String itemSubtitle = null;
        com.fenvaza.mallcomm.feed.adapter.ItemsViewModel item = mItem;

        // Mask 0x6 matches a new item (0x2) or a full rebind (0x4); for example, flags 0x4 give
        // 0x4 & 0x6 = 0x4, so title, subtitle and visibility are read.
        if ((dirtyFlags & 0x6L) != 0) {
                boolean itemIsVisible = false;

                // A null item leaves title and subtitle null and isVisible false, so the subtitle
                // is cleared and hidden.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                    // read item.isVisible
                    itemIsVisible = item.isVisible();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemIsVisible) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read item.isVisible ? View.VISIBLE : View.GONE
                itemIsVisibleViewGONEViewVISIBLE1 = ((itemIsVisible)) ? (0) : (android.view.View.GONE);
        }
        // Visible item: 0 (View.VISIBLE) is applied to the subtitle; hidden item: View.GONE is
        // applied. The title view's visibility is not changed here.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, itemSubtitle);
            this.subtitleView.setVisibility(itemIsVisibleViewGONEViewVISIBLE1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemTitle);
            // Both included bindings get the same item reference, which may be null.
            this.indicatorsBinding.setItem(item);
            this.favouriteStar.setItem(item);
        }
        // Runs the star's and the indicators' pending work in this pass so all parts of the header
        // update together.
        executeBindingsOn(favouriteStar);
        executeBindingsOn(indicatorsBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (favouriteStar.hasPendingBindings()) {
            return true;
        }
        if (indicatorsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 marks a full rebind
            mDirtyFlags = 0x4L;
        }
        favouriteStar.invalidateAll();
        indicatorsBinding.invalidateAll();
        requestRebind();
    }

    /**
     * The base receives the subtitle (slot 4), the title (slot 2) and the favourite star binding
     * (slot 5). The remaining layouts are taken from slots 0, 1 and 3, and their tags are set to
     * null after mapping. Only the indicators binding is registered here with setContainedBinding.
     */
    private StreamDetailsHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (CustomFontTextView) bindings[4], (CustomFontTextView) bindings[2], (FavouriteStarBinding) bindings[5]);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        this.headerLayout = (LinearLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.footerLayout = (LinearLayout) bindings[3];
        this.footerLayout.setTag(null);
        this.indicatorsBinding = (StreamDetailsIndicatorsBinding) bindings[6];
        setContainedBinding(this.indicatorsBinding);
        setRootTag(root);
        invalidateAll();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
