/*
 * Fills a job details row from one StreamDetailsJobItem. The description goes into the web content
 * view, the title, subtitle and centre name go into text views, and the same item is handed to the
 * included favourite-star and indicator bindings. setStreamDetails and invalidateAll only set
 * dirty bits and request a rebind. executeBindings later takes and clears those bits under the
 * lock, reads the item once and writes every view. The two included bindings keep their own dirty
 * state, so the lifecycle owner, pending checks and invalidation are all forwarded to them.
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
import androidx.lifecycle.LifecycleOwner;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.feed.adapter.StreamDetailsJobItem;
import com.fenvaza.mallcomm.views.WebContentView;

/**
 * Binds stream details: HTML content, title, subtitle and centre name, plus included favourite
 * star and indicator layouts.
 */
public class ItemStreamDetailsJobBindingImpl extends ItemStreamDetailsJobBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // Container slot 1 includes the star layout into slot 7 and slot 4 includes the indicators
        // into slot 8; the constructor's casts depend on these numbers.
        sIncludes.setIncludes(1,
                new String[]{"item_base_favourite_star"},
                new int[]{7},
                new int[]{R.layout.item_base_favourite_star});
        sIncludes.setIncludes(4,
                new String[]{"item_stream_details_indicators"},
                new int[]{8},
                new int[]{R.layout.item_stream_details_indicators});
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final LinearLayout headerContainer;
    @NonNull
    private final LinearLayout bodyContainer;
    @NonNull
    private final LinearLayout footerContainer;

    /**
     * Child bindings for the two includes. This class drives them but never reads their views.
     */
    private final FavouriteStarBinding favouriteStarView;
    private final StreamDetailsIndicatorsBinding indicatorsView;

    // variables
    private long mDirtyFlags = -1L;


    public ItemStreamDetailsJobBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 here must match the IncludedLayouts size and cover slots 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    /**
     * Slot map from mapBindings: 0 header, 1 body, 2 title, 3 subtitle, 4 footer, 5 centre name, 6
     * content, 7 star include and 8 indicator include. Every cast below must follow it. The
     * field's starting value of -1 is replaced by invalidateAll at the end, so the first pass sees
     * only bit 0x2.
     */
    private ItemStreamDetailsJobBindingImpl(DataBindingComponent bindingComponent, View root, @NonNull Object[] bindings) {
        // No local fields are observed, so onFieldChange always returns false and only
        // setStreamDetails triggers a rebind.
        super(bindingComponent, root, 0
                , (com.fenvaza.mallcomm.views.WebContentView) bindings[6]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[3]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[5]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[2]);
        this.contentView.setTag(null);
        this.headerContainer = (LinearLayout) bindings[0];
        this.headerContainer.setTag(null);
        this.bodyContainer = (LinearLayout) bindings[1];
        this.bodyContainer.setTag(null);
        this.favouriteStarView = (FavouriteStarBinding) bindings[7];
        // Registers the include as a child binding of this one.
        setContainedBinding(this.favouriteStarView);
        this.footerContainer = (LinearLayout) bindings[4];
        this.footerContainer.setTag(null);
        this.indicatorsView = (StreamDetailsIndicatorsBinding) bindings[8];
        setContainedBinding(this.indicatorsView);
        this.subtitleText.setTag(null);
        this.centreNameText.setTag(null);
        this.titleText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * The includes can observe LiveData only when they have an owner, so the same owner is passed
     * down to both.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.favouriteStarView.setLifecycleOwner(lifecycleOwner);
        this.indicatorsView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the only variable id this layout accepts. Any other id returns false and the value
        // is ignored.
        if (3 == variableId) {
            setStreamDetails((StreamDetailsJobItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }


    public void setStreamDetails(@Nullable StreamDetailsJobItem streamDetails) {
        this.mStreamDetails = streamDetails;
        synchronized(this) {
            // Bit 0x1, together with the refresh bit 0x2, forms the 0x3 mask that rebinds
            // everything.
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding hear of the change at once, while the views change only on the
        // next executeBindings.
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
        // The item is read once, so every view in this pass comes from the same object even if the
        // setter runs again meanwhile.
        StreamDetailsJobItem streamDetails = this.mStreamDetails;
        int indicatorContainerVisibility = 0;
        boolean showCentreNameActive = false;
        String description = null;
        String centreName = null;
        String subtitle = null;
        CharSequence footer = null;
        // Either bit leads to the same full pass. Flags of 0x2 after construction, 0x1 after a
        // later setStreamDetails, or 0x3 when both are pending all give a non-zero result here.
        if ((dirtyFlags & 0x3L) != 0) {
            if (streamDetails != null) {
                description = streamDetails.getDescription();
                centreName = streamDetails.getCentreName();
                subtitle = streamDetails.getSubtitle();
                // isSubtitleVisible governs the subtitle text view, not the indicator include,
                // despite the local name.
                showCentreNameActive = streamDetails.isSubtitleVisible();
                footer = streamDetails.getTitle();
            }

            // The 0x8 and 0x4 bits only mark which branch was taken in the local copy. Nothing
            // later reads them.
            if ((dirtyFlags & 0x3L) != 0) {
                if (showCentreNameActive) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }

            // A null StreamDetailsJobItem leaves the flag false, so the subtitle is hidden (8 is
            // View.GONE).
            indicatorContainerVisibility = showCentreNameActive ? 0 : 8;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item the description stays null and is still handed to applyHtml.
            WebContentView.applyHtml(this.contentView, description);

            // Both included bindings receive the same object, including null.
            this.favouriteStarView.setItem(streamDetails);
            indicatorsView.setItem(streamDetails);

            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            this.subtitleText.setVisibility(indicatorContainerVisibility);

            TextViewBindingAdapter.setText(this.centreNameText, centreName);
            TextViewBindingAdapter.setText(this.titleText, footer);
        }
        // These run on every pass, even with no dirty bits here, so changes pending only inside
        // the includes still reach their views.
        executeBindingsOn(this.favouriteStarView);
        executeBindingsOn(this.indicatorsView);

    }

    /**
     * True while this binding or either include still has dirty bits. The lock guards only this
     * binding's own flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.favouriteStarView.hasPendingBindings()) {
            return true;
        }
        if (this.indicatorsView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-refresh bit; invalidating also forces both includes to rebind.
            mDirtyFlags = 0x2L;
        }
        this.favouriteStarView.invalidateAll();
        this.indicatorsView.invalidateAll();
        // Assignment replaces rather than adds bits, so a pending 0x1 is dropped. This has no
        // effect on output because 0x2 alone triggers the full pass.
        requestRebind();
    }

}
