/*
 * Binds a StreamDetailsModel onto a stream-details layout. setStreamDetails stores the model and
 * marks it dirty, and executeBindings later copies its body, title, subtitle, preamble, local name
 * and author into the views, then hands the same model to two included bindings: a favourite star
 * and an indicators row. One dirtyFlags word, guarded by synchronized(this), records what changed:
 * bit 1 comes from the favourite star reporting a change, bit 2 from a new model and bit 4 from
 * invalidateAll. Lifecycle owner, invalidation and pending-binding checks are forwarded to both
 * included bindings.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.feed.adapter.StreamDetailsModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebContentView;

public class StreamDetailsBinding extends StreamDetailsBindingBase {

    /**
     * Declares the two layouts included inside view slots 1 and 6; there are no id-only views, so
     * viewIds stays null.
     */
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    private final LinearLayout favouriteContainer;
    @NonNull
    private final LinearLayout detailsContainer;
    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView subtitleView;
    @NonNull
    private final LinearLayout indicatorContainer;
    @Nullable
    private final StreamDetailsIndicatorsBinding indicatorsBinding;
    /**
     * Starts with every bit set so nothing counts as clean before the constructor runs
     * invalidateAll, which resets it to 4.
     */
    private long dirtyFlags = -1L;
    static {
        includedLayouts = new IncludedLayouts(11);
        // Slot 1 holds the favourite star include, stored at slot 9, and slot 6 holds the
        // indicators include, stored at slot 10; the count of 11 covers slots 0 through 10.
        includedLayouts.setIncludes(1, new String[]{"item_base_favourite_star"}, new int[]{9}, new int[]{R.layout.item_base_favourite_star});
        includedLayouts.setIncludes(6, new String[]{"item_stream_details_indicators"}, new int[]{10}, new int[]{R.layout.item_stream_details_indicators});
        viewIds = null;
    }

    public StreamDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and returns an 11-element array whose indices the
        // private constructor casts into fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includedLayouts, viewIds));
    }
    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Local field 0 is the favourite star binding, the one observed field declared by passing
        // 1 to the superclass constructor.
        switch (localFieldId) {
            case 0 :
                return onChangeFavouriteStar((FavouriteStarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFavouriteStar(FavouriteStarBinding ViewBinding, int fieldId) {
        // Only field id 0 from the star sets bit 1; any other id returns false, so no rebind is
        // requested.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each included binding observes with its own owner, so both get the same one passed in
        // here.
        this.favouriteStar.setLifecycleOwner(lifecycleOwner);
        this.indicatorsBinding.setLifecycleOwner(lifecycleOwner);
    }

        @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the streamDetails variable, the same id sent to notifyPropertyChanged;
        // any other id is rejected with false.
        if (3 == variableId) {
            setStreamDetails((com.fenvaza.mallcomm.feed.adapter.StreamDetailsModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStreamDetails(@Nullable com.fenvaza.mallcomm.feed.adapter.StreamDetailsModel streamDetails) {
        this.streamDetails = streamDetails;
        synchronized(this) {
            // Bit 2 marks a new model; requestRebind schedules executeBindings instead of running
            // it here.
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear the flags under the lock so changes made during this pass set fresh
        // bits and trigger another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String streamDetailsBody = null;
        boolean streamDetailsCommentsVisible = false;
        String streamDetailsLocalName = null;
        int streamDetailsCommentsVisible1 = 0;
        StreamDetailsModel streamDetails = this.streamDetails;
        java.lang.CharSequence streamDetailsAuthor = null;
        String streamDetailsPreamble1 = null;
        CharSequence streamDetailsTitle = null;
        String streamDetailsSubtitle = null;
        // Mask 6 covers a new model (2) and invalidateAll (4); a change from the favourite star
        // alone (bit 1) skips the model reads and view updates below, leaving only the included
        // bindings to run.
        if ((dirtyFlags & 6L) != 0) {



                // With a null model every local keeps its default, so all texts are set to null
                // and the preamble ends up GONE.
                if (streamDetails != null) {
                    // read streamDetails.body
                    streamDetailsBody = streamDetails.getBody();
                    // read streamDetails.localName
                    streamDetailsLocalName = streamDetails.getLocalName();
                    // read streamDetails.preamble
                    streamDetailsPreamble1 = streamDetails.getPreamble();
                    // read streamDetails.title
                    streamDetailsTitle = streamDetails.getTitle();
                    // read streamDetails.subtitle
                    streamDetailsSubtitle = streamDetails.getSubtitle();
                    // read streamDetails.commentsVisible
                    streamDetailsCommentsVisible = streamDetails.isCommentsVisible();
                    // read streamDetails.author
                    streamDetailsAuthor = streamDetails.getAuthor();
                }
            if((dirtyFlags & 6L) != 0) {
                if(streamDetailsCommentsVisible) {
                        dirtyFlags |= 16L;
                }
                else {
                        dirtyFlags |= 8L;
                }
            }


                // read streamDetails.commentsVisible ? View.VISIBLE : View.GONE
                streamDetailsCommentsVisible1 = ((streamDetailsCommentsVisible) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 6L) != 0) {

            // Example: after invalidateAll (4) and setStreamDetails (2) the snapshot is 6, so
            // these updates run; the preamble shows only when isCommentsVisible is true and is
            // GONE otherwise.
            WebContentView.applyHtml(this.bodyView, streamDetailsBody);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, streamDetailsTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, streamDetailsSubtitle);
            // Both included bindings receive the same model instance, which may be null.
            this.indicatorsBinding.setItem(streamDetails);
            this.favouriteStar.setItem(streamDetails);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.preambleView, streamDetailsPreamble1);
            this.preambleView.setVisibility(streamDetailsCommentsVisible1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.localNameView, streamDetailsLocalName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.authorView, streamDetailsAuthor);
        }
        // Included bindings are executed on every pass, even when only bit 1 was set, so their own
        // dirty state decides whether they update.
        executeBindingsOn(this.favouriteStar);
        executeBindingsOn(indicatorsBinding);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding or either included binding still has unapplied changes.
            if (dirtyFlags != 0) {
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
                // Overwrites the flags instead of adding to them, leaving only bit 4, which still
                // passes the mask 6 check in executeBindings.
                dirtyFlags = 4L;
        }
        this.favouriteStar.invalidateAll();
        indicatorsBinding.invalidateAll();
        requestRebind();
    }

    private StreamDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The 1 is the number of observable local fields; slots 8, 9, 5, 7 and 4 fill the
        // superclass view fields.
        super(bindingComponent, root, 1
            , (com.fenvaza.mallcomm.views.WebContentView) bindings[8]
            , (FavouriteStarBinding) bindings[9]
            , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[5]
            , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[7]
            , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[4]
            );
        // Clearing each tag removes the binding tag the layout put on the view.
        this.bodyView.setTag(null);
        this.favouriteContainer = (android.widget.LinearLayout) bindings[0];
        this.favouriteContainer.setTag(null);
        this.detailsContainer = (android.widget.LinearLayout) bindings[1];
        this.detailsContainer.setTag(null);
        this.titleView = (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[3];
        this.subtitleView.setTag(null);
        this.indicatorContainer = (android.widget.LinearLayout) bindings[6];
        this.indicatorContainer.setTag(null);
        this.indicatorsBinding = (StreamDetailsIndicatorsBinding) bindings[10];
        // Registers the indicators binding as a child of this one.
        setContainedBinding(this.indicatorsBinding);
        this.preambleView.setTag(null);
        this.localNameView.setTag(null);
        this.authorView.setTag(null);
        // Tags the root with this binding so it can be found from the view.
        setRootTag(root);
        // Forces a full first bind of the model fields and of both included bindings.
        invalidateAll();
    }

}
