/*
 * Binds a film row: a poster from a URL, a title, a details line, a certificate icon and a click
 * handler. setItem records the item and requests a rebind. executeBindings reads every value once
 * from the item and writes all five views in one pass, since nothing here is observed. The
 * certificate icon is a drawable resource id where 0 means none, and the row's click forwards to
 * the item's postItemEvent.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaza.mallcomm.feed.adapter.MovieItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebImageView;

/**
 * Binding for item_movie: a film with its poster, title, details line and BBFC certificate.
 */
public class ItemMovieBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout movieLayout;
    @NonNull
    private final WebImageView posterView;
    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView detailsView;
    @NonNull
    private final ImageView certificateView;
    @Nullable
    private MovieItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemMovieBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root layout at 0, then the poster, title, details and certificate views
        // at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemMovieBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields.
        super(bindingComponent, root, 0);
        this.movieLayout = (LinearLayout) bindings[0];
        this.movieLayout.setTag(null);
        this.posterView = (WebImageView) bindings[1];
        this.posterView.setTag(null);
        this.titleView = (CustomFontTextView) bindings[2];
        this.titleView.setTag(null);
        this.detailsView = (CustomFontTextView) bindings[3];
        this.detailsView.setTag(null);
        this.certificateView = (ImageView) bindings[4];
        this.certificateView.setTag(null);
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
        if (3 == variableId) {
            setItem((MovieItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable MovieItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final MovieItem item = mItem;
            WebImageView.setImageUrl(this.posterView, item != null ? item.getImageUrl() : null);
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
            // The details view shows the item's subtitle.
            TextViewBindingAdapter.setText(this.detailsView, item != null ? item.getSubtitle() : null);
            // A missing item is treated like an item without a certificate, as 0.
            int certificate = item != null ? item.getCertificateIcon() : 0;
            // The drawable is set only for a nonzero id, and for 0 the view is just hidden below.
            // Example: an id from getCertificateIcon shows that icon, and 0 gives GONE.
            if (certificate != 0) {
                this.certificateView.setImageResource(certificate);
            }
            this.certificateView.setVisibility(certificate != 0 ? View.VISIBLE : View.GONE);
            // The lambda captures the final local, so each bind's listener posts the event for the
            // item bound at that time; a null item removes the listener.
            this.movieLayout.setOnClickListener(item != null ? v -> item.postItemEvent() : null);
        }
    }
}
