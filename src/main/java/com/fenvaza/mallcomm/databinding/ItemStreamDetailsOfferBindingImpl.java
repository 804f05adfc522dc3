/*
 * Binds an offer details row from one StreamDetailsViewModel. The HTML content, title, date and
 * subtitle go into views held by the base class, and the same model goes to the favourite-star and
 * indicator includes. Callers set the model or invalidate; both only mark dirty bits and request a
 * rebind. executeBindings later takes the bits, reads the model once and rewrites the views. The
 * indicator binding is kept here while the star binding comes from the base class, and both have
 * the lifecycle owner, pending checks and invalidation forwarded to them.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebContentView;

/**
 * Binds a stream detail view to one StreamDetailsViewModel, and forwards the model to the
 * favourite star and indicator sub-bindings. Bit 0x1 is the watched field, 0x2 is the
 * streamDetails variable and 0x4 is a full rebind.
 */
public class ItemStreamDetailsOfferBindingImpl extends ItemStreamDetailsOfferBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The indicators layout is included into bindings slot 7 under the root (index 0), and the
        // favourite star into slot 6 under index 1; the slots must match the casts in the private
        // constructor.
        sIncludes.setIncludes(0, new String[] {"item_stream_details_indicators"}, new int[] {7}, new int[] {com.mallcommapp.klepierre.R.layout.item_stream_details_indicators});
        sIncludes.setIncludes(1, new String[] {"item_base_favourite_star"}, new int[] {6}, new int[] {com.mallcommapp.klepierre.R.layout.item_base_favourite_star});
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    /**
     * Private to this class, unlike the star binding, which the base class exposes.
     */
    private final com.fenvaza.mallcomm.databinding.StreamDetailsIndicatorsBinding indicatorsBinding;

    public ItemStreamDetailsOfferBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 8 is the total number of bound views (slots 0 to 7), so it must grow if a view or
        // include is added.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    /**
     * Only field id 0 marks the local field dirty. Other ids return false, so no rebind is
     * scheduled for them.
     */
    private boolean onIndicatorsChanged(com.fenvaza.mallcomm.databinding.FavouriteStarBinding IndicatorsBinding, int fieldId) {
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

    /**
     * Only local field 0 is routed to onIndicatorsChanged, after the object is cast to
     * FavouriteStarBinding. Any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onIndicatorsChanged((com.fenvaza.mallcomm.databinding.FavouriteStarBinding) object, fieldId);
        }
        return false;
    }


    /**
     * Both includes observe LiveData only when they have an owner, so the same owner is handed to
     * each.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        favouriteStar.setLifecycleOwner(lifecycleOwner);
        indicatorsBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Variable id 3 is the only one this layout accepts. Any other id is reported as not
            // set, and the variable is dropped.
            if (3 == variableId) {
                setStreamDetails((com.fenvaza.mallcomm.feed.adapter.StreamDetailsViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Setting the model marks bit 0x2 and schedules a rebind. The views change only when
     * executeBindings runs, not at once.
     */
    public void setStreamDetails(com.fenvaza.mallcomm.feed.adapter.StreamDetailsViewModel StreamDetails) {
        this.mStreamDetails = StreamDetails;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners on this binding are told of property 3 at once, before the views change.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during binding
        // sets new bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String StreamDetailsHtmlContent = null;
        // The model is read once, so all views in this pass come from the same object.
        com.fenvaza.mallcomm.feed.adapter.StreamDetailsViewModel streamDetails = mStreamDetails;
        java.lang.CharSequence streamDetailsTitle = null;
        java.lang.String streamDetailsDateText = null;
        int streamDetailsIsVisibleViewGONEViewVISIBLE = 0;
        java.lang.String streamDetailsSubtitle = null;

        // The mask 0x6 covers both a new model (0x2) and a full rebind (0x4). With a null model
        // the views get null text and the subtitle is hidden, because isVisible stays false.
        if ((dirtyFlags & 0x6L) != 0) {
                boolean streamDetailsIsVisible = false;

                // With a null model every value keeps its null or false default.
                if (streamDetails != null) {
                    // read streamDetails.htmlContent
                    StreamDetailsHtmlContent = streamDetails.getHtmlContent();
                    // read streamDetails.title
                    streamDetailsTitle = streamDetails.getTitle();
                    // read streamDetails.dateText
                    streamDetailsDateText = streamDetails.getDateText();
                    // read streamDetails.subtitle
                    streamDetailsSubtitle = streamDetails.getSubtitle();
                    // read streamDetails.isVisible
                    streamDetailsIsVisible = streamDetails.isVisible();
                }
            // Bits 0x8 and 0x10 only record which branch was taken in the local copy; nothing else
            // in this class reads them.
            if((dirtyFlags & 0x6L) != 0) {
                if(streamDetailsIsVisible) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read streamDetails.isVisible ? View.VISIBLE : View.GONE
                streamDetailsIsVisibleViewGONEViewVISIBLE = ((streamDetailsIsVisible)) ? (0) : (android.view.View.GONE);
        }
        // The same mask guards the writes, so a pass caused only by bit 0x1 or by a child writes
        // none of these views.
        if ((dirtyFlags & 0x6L) != 0) {

            // Both sub-bindings get the same model object, so the star and the indicators always
            // show the same item as the text views.
            com.fenvaza.mallcomm.views.WebContentView.applyHtml(this.webContent, StreamDetailsHtmlContent);
            this.indicatorsBinding.setItem(streamDetails);
            this.favouriteStar.setItem(streamDetails);
            // Visibility follows isVisible, not whether the subtitle text is empty, so an empty
            // subtitle can still be shown.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, streamDetailsSubtitle);
            this.subtitleView.setVisibility(streamDetailsIsVisibleViewGONEViewVISIBLE);
            // A null date text clears the date view rather than leaving the previous model's date.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, streamDetailsDateText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, streamDetailsTitle);
        }
        // The child bindings are run on every pass, even when this binding had no dirty bits, so
        // their own pending changes still get applied.
        executeBindingsOn(favouriteStar);
        executeBindingsOn(indicatorsBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        // There is still work to do if this binding or either child binding has dirty flags.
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
        // Assigning 0x4 replaces any earlier bits instead of adding to them; the children are
        // invalidated too, so that everything gets redrawn.
        synchronized(this) {
            // 0x4 marks a full rebind
            mDirtyFlags = 0x4L;
        }
        favouriteStar.invalidateAll();
        indicatorsBinding.invalidateAll();
        // The rebind is requested after the children are invalidated, so the coming pass runs them
        // with their own full bits set.
        requestRebind();
    }

    private ItemStreamDetailsOfferBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the single watched field, id 0. The order of the
        // bindings slots must follow the superclass constructor parameters.
        super(bindingComponent, root, 1, (WebContentView) bindings[5], (FavouriteStarBinding) bindings[6], (CustomFontTextView) bindings[3], (CustomFontTextView) bindings[4],
                (CustomFontTextView) bindings[2], (LinearLayout) bindings[1]);
        // Field initializers run right after super returns. The all-ones mDirtyFlags declared at
        // the end is therefore already set here, and invalidateAll below cuts it to exactly 0x4.
        this.webContent.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 7 is the target of the indicator include. Slots 0 and 1 are the root and favourite
        // container, 2 to 5 are the title, subtitle, date and web content, and 6 is the star
        // include.
        this.indicatorsBinding = (StreamDetailsIndicatorsBinding) bindings[7];
        // Registers the include as a child binding of this one.
        setContainedBinding(this.indicatorsBinding);
        this.subtitleView.setTag(null);
        this.dateView.setTag(null);
        this.titleView.setTag(null);
        this.favouriteContainer.setTag(null);
        setRootTag(root);
        // Because of this call, the first executeBindings is a full pass even before any model is
        // set.
        invalidateAll();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
