/*
 * Binds the detail row of a stream item: the title, a subtitle read from LiveData, HTML content,
 * and two nested bindings for the favourite star and the indicators, which receive the same item.
 * One dirty bit 0x1 covers everything; setItem, invalidateAll or a change of the observed subtitle
 * raises it. executeBindings re-registers the subtitle observer on every pass, writes all views
 * from the current item and then runs the nested bindings at once. Invalidation, pending checks
 * and the lifecycle owner are passed down to both nested bindings.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.feed.adapter.StreamDetailsItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebContentView;
import com.mallcommapp.klepierre.R;

/**
 * Binding for item_stream_details: a stream item's details: title, subtitle, indicators, favourite star and HTML content.
 */
public class ItemStreamDetailsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: views 1 to 3 are the title, subtitle and content. The favourite star
        // include sits inside container slot 4 and lands in slot 5. The indicators include sits
        // directly in the root and lands in slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(4, new String[] {"item_base_favourite_star"},
                new int[] {5},
                new int[] {R.layout.item_base_favourite_star});
        sIncludes.setIncludes(0, new String[] {"item_stream_details_indicators"},
                new int[] {6},
                new int[] {R.layout.item_stream_details_indicators});
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView subtitleView;
    @NonNull
    private final WebContentView contentView;
    @NonNull
    private final FavouriteStarBinding favouriteStar;
    @NonNull
    private final StreamDetailsIndicatorsBinding indicators;
    @Nullable
    private StreamDetailsItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemStreamDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemStreamDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-field slot, the one the subtitle LiveData is registered in;
        // that is why onFieldChange can ignore localFieldId.
        super(bindingComponent, root, 1);
        this.titleView = (CustomFontTextView) bindings[1];
        this.titleView.setTag(null);
        this.subtitleView = (CustomFontTextView) bindings[2];
        this.subtitleView.setTag(null);
        this.contentView = (WebContentView) bindings[3];
        this.contentView.setTag(null);
        this.favouriteStar = (FavouriteStarBinding) bindings[5];
        setContainedBinding(this.favouriteStar);
        this.indicators = (StreamDetailsIndicatorsBinding) bindings[6];
        setContainedBinding(this.indicators);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        favouriteStar.invalidateAll();
        indicators.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The row is pending while either nested binding has unapplied work, not only when its own
        // flags are set.
        if (favouriteStar.hasPendingBindings()) {
            return true;
        }
        if (indicators.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The same owner goes to both nested bindings, so any LiveData they observe follows this
        // row's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        favouriteStar.setLifecycleOwner(lifecycleOwner);
        indicators.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setItem((StreamDetailsItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable StreamDetailsItem item) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final StreamDetailsItem item = mItem;
            LiveData<String> subtitle = item != null ? item.subtitle : null;
            // Registering slot 0 on each pass moves the observer onto the new item's subtitle, or
            // removes it when the item or subtitle is null. Updates from a previously bound item
            // then no longer reach this row.
            updateLiveDataRegistration(0, subtitle);
            // The value is read at bind time; a LiveData with no value yet gives null, which the
            // visibility check below treats as hidden.
            String subtitleText = subtitle != null ? subtitle.getValue() : null;
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
            TextViewBindingAdapter.setText(this.subtitleView, subtitleText);
            // Null and empty both hide the subtitle: "" gives GONE, while " " counts as text and
            // stays VISIBLE.
            this.subtitleView.setVisibility(subtitleText != null && !subtitleText.isEmpty() ? View.VISIBLE : View.GONE);
            WebContentView.applyHtml(this.contentView, item != null ? item.getHtmlContent() : null);
            // The nested bindings only record the item here; executeBindingsOn below applies it in
            // the same pass.
            this.favouriteStar.setItem(item);
            this.indicators.setItem(item);
        }
        // Runs on every pass, so changes queued on the star or indicators alone are applied even
        // when this row's bit was clear.
        executeBindingsOn(favouriteStar);
        executeBindingsOn(indicators);
    }
}
