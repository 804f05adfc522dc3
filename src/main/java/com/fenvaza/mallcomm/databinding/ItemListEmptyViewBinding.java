/*
 * Shows a list's empty state, each part driven by its own LiveData from an EmptyStateModel: the
 * whole block's visibility, an image resource, a title, a subtitle and an action text.
 * setListModel stores the model in the inherited mListModel and requests a rebind. executeBindings
 * registers all five LiveData in local slots 0 to 4, then reads their current values. A change to
 * any of them sets the single dirty bit through onFieldChange, so the whole block is rebound
 * together, and parts with no value are hidden with GONE.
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
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.items.views.EmptyStateModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_list_empty_view: each part of the empty state follows its own LiveData.
 */
public class ItemListEmptyViewBinding extends ListEmptyViewBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout emptyLayout;
    @NonNull
    private final ImageView imageView;
    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView subtitleView;
    @NonNull
    private final CustomFontTextView actionView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemListEmptyViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root layout at 0, then the image, title, subtitle and action views at 1
        // to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemListEmptyViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observable fields, one for each LiveData slot registered in executeBindings.
        super(bindingComponent, root, 5);
        this.emptyLayout = (LinearLayout) bindings[0];
        this.emptyLayout.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.titleView = (CustomFontTextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (CustomFontTextView) bindings[3];
        this.subtitleView.setTag(null);
        this.actionView = (CustomFontTextView) bindings[4];
        this.actionView.setTag(null);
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
        // This layout's variable uses id 4, unlike the item bindings in this package, which use 3.
        if (4 == variableId) {
            setListModel((EmptyStateModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setListModel(@Nullable EmptyStateModel listModel) {
        this.mListModel = listModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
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
            EmptyStateModel model = mListModel;
            // With a null model every LiveData is null, which unregisters all five slots and hides
            // every part.
            LiveData<Boolean> visible = model != null ? model.getVisible() : null;
            LiveData<Integer> imageResId = model != null ? model.getImageResId() : null;
            LiveData<String> title = model != null ? model.getTitle() : null;
            LiveData<String> subtitle = model != null ? model.getSubtitle() : null;
            LiveData<String> actionText = model != null ? model.getActionText() : null;
            // The registration order fixes the slot numbers. Each slot keeps its own observer, so
            // replacing one LiveData leaves the others registered.
            updateLiveDataRegistration(0, visible);
            updateLiveDataRegistration(1, imageResId);
            updateLiveDataRegistration(2, title);
            updateLiveDataRegistration(3, subtitle);
            updateLiveDataRegistration(4, actionText);
            // Only Boolean.TRUE shows the block; a null LiveData, a null value or false all give
            // GONE.
            boolean shown = visible != null && Boolean.TRUE.equals(visible.getValue());
            this.emptyLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
            Integer image = imageResId != null ? imageResId.getValue() : null;
            // A null or zero resource id hides the image. Example: a value of 0 gives GONE, while
            // any nonzero id is loaded and shown.
            if (image != null && image != 0) {
                this.imageView.setImageResource(image);
                this.imageView.setVisibility(View.VISIBLE);
            } else {
                this.imageView.setVisibility(View.GONE);
            }
            bindText(this.titleView, title);
            bindText(this.subtitleView, subtitle);
            bindText(this.actionView, actionText);
        }
    }

    /** Shows the LiveData's text, or hides the view when there is none. */
    private static void bindText(CustomFontTextView view, LiveData<String> text) {
        String value = text != null ? text.getValue() : null;
        TextViewBindingAdapter.setText(view, value);
        // Empty text is hidden just as null is, so an action text of "" removes the action view.
        view.setVisibility(value != null && !value.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
