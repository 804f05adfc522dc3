/*
 * Binds one stream list row from a StreamRowItem and its position. The row shows an image from a
 * LiveData image callback, a title, a live subtitle shown only when non-empty, a background that
 * alternates by position, and a click that posts the item's event. Item and position live in
 * fields inherited from StreamRowContentBinding. setItem, setPosition, invalidateAll and updates
 * from either observed LiveData all set the single bit 0x1, and executeBindings then rewrites the
 * whole row.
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
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.feed.adapter.StreamRowItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebImageView;
import com.mallcommapp.klepierre.R;

/**
 * Binding for item_stream_row: a stream row (image, title, subtitle) on alternating backgrounds.
 */
public class ItemStreamRowBinding extends StreamRowContentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes, and the four views are all reached through mapBindings slots 0 to 3.
        sIncludes = null;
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
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemStreamRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemStreamRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local field slots: 0 for the image LiveData and 1 for the subtitle LiveData.
        super(bindingComponent, root, 2);
        this.rowLayout = (LinearLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.imageView = (WebImageView) bindings[1];
        this.imageView.setTag(null);
        this.titleView = (CustomFontTextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (CustomFontTextView) bindings[3];
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, since 0x1 is the only bit. This also replaces the all-ones start set by
            // the field.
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
        // Id 3 sets the item and id 10 the position. The position is unboxed into an int, so a
        // null value for id 10 throws NullPointerException.
        if (3 == variableId) {
            setItem((StreamRowItem) variable);
        } else if (10 == variableId) {
            setPosition((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable StreamRowItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setPosition(int position) {
        this.mPosition = position;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with id 10, matching the id setVariable uses for the position.
        notifyPropertyChanged(10);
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
        // Bit 0x1 covers every source, so any change rewrites all four views.
        if ((dirtyFlags & 0x1L) != 0) {
            final StreamRowItem item = mItem;
            LiveData<WebImageView.ImageCallback> imageBinder = item != null ? item.getImageBinder() : null;
            LiveData<String> subtitleLiveData = item != null ? item.subtitle : null;
            // Each slot's observer moves to the current item's LiveData, or is dropped when it is
            // null. A later value change then calls onFieldChange and rebinds the row.
            updateLiveDataRegistration(0, imageBinder);
            updateLiveDataRegistration(1, subtitleLiveData);
            CharSequence title = item != null ? item.getTitle() : null;
            String subtitle = subtitleLiveData != null ? subtitleLiveData.getValue() : null;
            // With no item or no callback, setImage is given null.
            WebImageView.setImage(this.imageView, imageBinder != null ? imageBinder.getValue() : null);
            TextViewBindingAdapter.setText(this.titleView, title);
            TextViewBindingAdapter.setText(this.subtitleView, subtitle);
            // Example: a subtitle of "" or null gives GONE, and "Open" gives VISIBLE. For the
            // background below, position 3 gives 3 % 2 = 1 and so listLocalOdd, as does -1, whose
            // remainder is -1.
            this.subtitleView.setVisibility(subtitle != null && !subtitle.isEmpty() ? View.VISIBLE : View.GONE);
            // Rows alternate their background by position.
            this.rowLayout.setBackgroundColor(getColorFromResource(this.rowLayout, mPosition % 2 == 0 ? R.color.listLocalEven : R.color.listLocalOdd));
            // The listener captures this pass's item, so a later setItem takes effect only after
            // the next pass. A null item clears the click listener.
            this.rowLayout.setOnClickListener(item != null ? v -> item.postItemEvent() : null);
        }
    }
}
