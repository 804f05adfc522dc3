/*
 * Binds one choice-type FormField to a FieldView, in the same way as the text field binding.
 * setField and changes to the field's text or enabled live data all set bit 1. executeBindings
 * then re-registers both live data and applies the hint, field, text and enabled state together.
 * Because there is only one bit, any change, however small, repeats the full bind.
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

import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.fields.FormField;

/**
 * Binding for profile_field_selection: a choice field of the profile form (tapping opens its options); the field view follows the field's text and enabled state.
 */
public class ProfileFieldSelectionBindingImpl extends ProfileFieldSelectionBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final FieldView fieldView;
    /**
     * All bits set at start, so work is reported as pending before the first pass; invalidateAll
     * in the constructor replaces this with bit 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The first root becomes the superclass root, and setRootTag tags every root in the array.
     */
    public ProfileFieldSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 1, sIncludes, sViewsWithIds));
    }

    private ProfileFieldSelectionBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Two observed local fields: slot 0 holds the text live data and slot 1 the enabled live
        // data, matching the registrations in executeBindings.
        super(bindingComponent, roots[0], 2);
        this.fieldView = (FieldView) bindings[0];
        this.fieldView.setTag(null);
        setRootTag(roots);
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
        // Id 6 is the field; other ids are reported as not handled.
        if (6 == variableId) {
            setField((FormField) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setField(@Nullable FormField field) {
        this.mField = field;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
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
            FormField field = mField;
            // A null field yields null live data, which clears both registrations and pushes null
            // hint, text and enabled value to the view.
            LiveData<String> text = field != null ? field.getText() : null;
            LiveData<Boolean> enabled = field != null ? field.getEnabled() : null;
            // Re-registering each pass means a live data instance replaced on the field is no
            // longer observed.
            updateLiveDataRegistration(0, text);
            updateLiveDataRegistration(1, enabled);
            this.fieldView.setHint(field != null ? field.getHint() : null);
            FieldView.bindField(this.fieldView, field);
            TextViewBindingAdapter.setText(this.fieldView, text != null ? text.getValue() : null);
            // A live data that has no value yet gives null here, which is passed on as is.
            FormField.setEnabled(this.fieldView, enabled != null ? enabled.getValue() : null);
        }
    }
}
