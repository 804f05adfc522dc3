/*
 * Shows a SegueHandler as a tappable text button. setButton, or setVariable with id 3, stores the
 * handler, sets the single dirty bit and schedules a rebind. executeBindings then observes the
 * handler's segue LiveData and copies its title and attending state onto the button. When that
 * LiveData emits, onFieldChange sets the same bit, so the whole button is rebuilt from the current
 * handler.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.feed.adapter.SegueHandler;
import com.fenvaza.mallcomm.stream.config.ConfigHandler;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Binding for item_action_button: a button titled by its segue that runs the segue when tapped.
 */
public class ItemActionButtonBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final CustomFontTextView buttonView;
    @Nullable
    private SegueHandler mButton;
    /**
     * Starts with every bit set, but the constructor's invalidateAll narrows it to the one bit
     * this binding uses.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemActionButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for two view slots, of which only slot 1, the button, is kept.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemActionButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, which the segue LiveData occupies under index 0.
        super(bindingComponent, root, 1);
        this.buttonView = (CustomFontTextView) bindings[1];
        this.buttonView.setTag(null);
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
            setButton((SegueHandler) variable);
        } else {
            variableSet = false;
        }
        // False tells the caller that this binding has no variable with that id.
        return variableSet;
    }

    public void setButton(@Nullable SegueHandler button) {
        this.mButton = button;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // Only schedules the rebind: the button changes when executeBindings runs, not during this
        // call.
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
            // The flags are read and cleared under the lock, so a change that arrives mid-bind
            // sets the bit again and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final SegueHandler button = mButton;
            LiveData<ConfigHandler> segueData = button != null ? button.getSegueData() : null;
            // Moves the observer in slot 0 to the new LiveData; with no handler the argument is
            // null and the old registration is dropped.
            updateLiveDataRegistration(0, segueData);
            ConfigHandler segue = segueData != null ? segueData.getValue() : null;
            TextViewBindingAdapter.setText(this.buttonView, segue != null ? segue.getTitle() : null);
            // an RSVP the user has made shows as selected
            this.buttonView.setSelected(segue != null && segue.isAttending());
            // With no handler the listener is removed, so a tap never runs a handler that was set
            // earlier.
            this.buttonView.setOnClickListener(button != null ? v -> button.execute() : null);
        }
    }
}
