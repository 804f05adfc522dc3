/*
 * Binds an ItemViewModel's favourite flag to a star toggle. setItem stores the item in the
 * inherited mItem, sets the single dirty bit and schedules a rebind. executeBindings subscribes to
 * the item's favourite LiveData, so later emissions re-run it through onFieldChange. Each pass
 * rewrites the star, its container's visibility and the click handler from the current item.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.feed.adapter.ItemViewModel;
import com.fenvaza.mallcomm.views.ToggleImageView;

/**
 * Binding for item_base_favourite_star: the star shows the item's favourite state and a tap toggles it.
 */
public class ItemBaseFavouriteStarBinding extends FavouriteStarBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final FrameLayout starContainer;
    @NonNull
    private final ToggleImageView starView;
    /**
     * Every bit is set until the constructor's invalidateAll leaves just bit 0x1, the only flag
     * this binding uses.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemBaseFavouriteStarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemBaseFavouriteStarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        // Slot 0 is the star's container and slot 1 the star; the one observable slot passed to
        // super holds the favourite LiveData.
        this.starContainer = (FrameLayout) bindings[0];
        this.starContainer.setTag(null);
        this.starView = (ToggleImageView) bindings[1];
        this.starView.setTag(null);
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
            setItem((ItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable ItemViewModel item) {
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
            // Snapshot-and-clear under the lock means a favourite change during this pass sets the
            // bit again and schedules another run.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final ItemViewModel item = mItem;
            LiveData<Boolean> favourite = item != null ? item.getFavourite() : null;
            // Re-points slot 0 at this item's LiveData; a null item unregisters the old one, so a
            // previous item's changes stop reaching this star.
            updateLiveDataRegistration(0, favourite);
            // Receives null when there is no LiveData; only the current value is read, so the star
            // reflects the latest emission.
            ToggleImageView.setChecked(this.starView, favourite != null ? favourite.getValue() : null);
            // For example, with an item the container is VISIBLE, and with null it is GONE and
            // takes no space.
            this.starContainer.setVisibility(item != null ? View.VISIBLE : View.GONE);
            // A null item removes the listener, so no tap reaches a previous item.
            this.starView.setOnClickListener(item != null ? v -> item.onStarClick() : null);
        }
    }
}
