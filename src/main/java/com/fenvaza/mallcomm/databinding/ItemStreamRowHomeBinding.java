/*
 * Binds a home card row, with a single dirty bit (0x1) standing for every value, so setting the
 * item, invalidating, or a change in an observed LiveData all redo the whole bind. executeBindings
 * reads the item and registers its image and subtitle LiveData under local fields 0 and 1. It then
 * pushes the image, title, subtitle and click listener, hands the item to the included favourite
 * star binding, and runs that child's pending bindings. The child is created by mapBindings from
 * the include table and joined through setContainedBinding, so invalidateAll, hasPendingBindings
 * and setLifecycleOwner each forward to it as well.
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
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.feed.adapter.StreamRowHomeItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebImageView;
import com.mallcommapp.klepierre.R;

/**
 * Binding for item_stream_row_home: a home screen card with a wide image, title, subtitle and favourite star.
 */
public class ItemStreamRowHomeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The include sits inside the view in slot 4, and its binding lands in slot 5 of the
        // six-slot array that mapBindings fills; slot 4 itself is not kept as a field.
        sIncludes.setIncludes(4, new String[] {"item_base_favourite_star"},
                new int[] {5},
                new int[] {R.layout.item_base_favourite_star});
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout rowLayout;
    @NonNull
    private final WebImageView imageView;
    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView subtitleView;
    @NonNull
    private final FavouriteStarBinding favouriteStar;
    @Nullable
    private StreamRowHomeItem mItem;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemStreamRowHomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemStreamRowHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, one per LiveData registered in executeBindings: 0 for the image binder
        // and 1 for the subtitle.
        super(bindingComponent, root, 2);
        this.rowLayout = (LinearLayout) bindings[0];
        // Clears the layout tag each view carried so mapBindings could find it.
        this.rowLayout.setTag(null);
        this.imageView = (WebImageView) bindings[1];
        this.imageView.setTag(null);
        this.titleView = (CustomFontTextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (CustomFontTextView) bindings[3];
        this.subtitleView.setTag(null);
        this.favouriteStar = (FavouriteStarBinding) bindings[5];
        setContainedBinding(this.favouriteStar);
        setRootTag(root);
        // Runs last, once every field is assigned, because it calls into favouriteStar and
        // schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        favouriteStar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (favouriteStar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        favouriteStar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 3, the item, is handled, and a null item is accepted and empties the row; any
        // other id returns false so the caller can tell it was not taken.
        if (3 == variableId) {
            setItem((StreamRowHomeItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable StreamRowHomeItem item) {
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
            // Returning true tells the base class the change was accepted, and it then schedules a
            // rebind.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared under the lock, so a setItem arriving mid-bind sets a
            // fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final StreamRowHomeItem item = mItem;
            LiveData<WebImageView.ImageCallback> imageBinder = item != null ? item.getImageBinder() : null;
            LiveData<String> subtitle = item != null ? item.subtitle : null;
            // Registering null when there is no item drops the earlier observer, so a recycled row
            // stops reacting to the previous item's LiveData.
            updateLiveDataRegistration(0, imageBinder);
            updateLiveDataRegistration(1, subtitle);
            // Only the current value is read here; later emissions arrive through onFieldChange
            // and rebind the whole row.
            String subtitleText = subtitle != null ? subtitle.getValue() : null;
            WebImageView.setImage(this.imageView, imageBinder != null ? imageBinder.getValue() : null);
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
            TextViewBindingAdapter.setText(this.subtitleView, subtitleText);
            // A null or empty subtitle collapses the view: null and "" both give GONE, while any
            // non-empty text gives VISIBLE.
            this.subtitleView.setVisibility(subtitleText != null && !subtitleText.isEmpty() ? View.VISIBLE : View.GONE);
            // The lambda captures the final local item, so a click posts the event of the item
            // bound in this pass; with no item the listener is removed.
            this.rowLayout.setOnClickListener(item != null ? v -> item.postItemEvent() : null);
            // The star gets the same item and applies it in the executeBindingsOn call just below,
            // within this same pass.
            this.favouriteStar.setItem(item);
        }
        // Sits outside the dirty check, so the star's own pending changes are applied even when
        // this row had nothing dirty.
        executeBindingsOn(favouriteStar);
    }
}
