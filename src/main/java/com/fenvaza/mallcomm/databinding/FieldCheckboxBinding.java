/*
 * Shows a FormField as a checkbox row: fieldView receives the field's error text,
 * FieldView.bindField receives the field, and FormField.bindChecked receives the current value of
 * the field's checked LiveData. A new field or an emission from that LiveData sets a bit in
 * mDirtyFlags and schedules a rebind. executeBindings then picks the steps to repeat from those
 * bits, and re-registers the LiveData each time it reads it.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.mallcommapp.klepierre.R;

public class FieldCheckboxBinding extends FieldCheckboxBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The checkbox is the only view found by resource id and takes slot 2; rootLayout and
        // fieldView occupy slots 0 and 1.
        sViewsWithIds.put(R.id.checkBox, 2);
    }

    public FieldCheckboxBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FieldCheckboxBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 declares one observable slot, local id 0, used for the checked LiveData.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[2]
            , (com.fenvaza.mallcomm.prelogin.fields.FieldView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.fieldView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The invalidate bit 0x4 falls inside both 0x7 and 0x6, so the next pass rebinds
                // everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the only slot; any other id is ignored with false.
                return onChangeFieldChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFieldChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> FieldChecked, int fieldId) {
        // A LiveData emission arrives as fieldId 0 and sets 0x1. The true result makes the base
        // class schedule a pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is handled, the same id setField notifies; otherwise false is
        // returned.
        if (6 == variableId) {
            setField((com.fenvaza.mallcomm.prelogin.fields.FormField) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setField(@androidx.annotation.Nullable com.fenvaza.mallcomm.prelogin.fields.FormField Field) {
        this.mField = Field;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are cleared at the same moment they are read, so updates made during the
            // pass are not lost.
            mDirtyFlags = 0;
        }
        java.lang.Boolean fieldCheckedGetValue = null;
        com.fenvaza.mallcomm.prelogin.fields.FormField field = mField;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> fieldChecked = null;
        java.lang.CharSequence androidStringEmpty = null;

        if ((dirtyFlags & 0x7L) != 0) {

                if (field != null) {
                    // read field.getChecked()
                    fieldChecked = field.getChecked();
                }
            // Rebinds slot 0 to the current LiveData, or clears it when there is none; delivery
            // depends on a LifecycleOwner being set.
            updateLiveDataRegistration(0, fieldChecked);


            if (fieldChecked != null) {
                // read field.getChecked().getValue()
                fieldCheckedGetValue = fieldChecked.getValue();
            }
        }
        // The error text depends only on the field, so 0x6 omits the LiveData bit. A flags value
        // of 0x1 gives 0x1 & 0x6 = 0 and skips setText and bindField.
        if ((dirtyFlags & 0x6L) != 0) {

                if (field != null) {
                    // read field.getError()
                    androidStringEmpty = field.getError();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fieldView, androidStringEmpty);
            // A null field reaches bindField as null, and bindChecked then also gets a null value.
            com.fenvaza.mallcomm.prelogin.fields.FieldView.bindField(this.fieldView, field);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            com.fenvaza.mallcomm.prelogin.fields.FormField.bindChecked(this.fieldView, fieldCheckedGetValue);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): field.getChecked()
        flag 1 (0x2L): field
        flag 2 (0x4L): null
    flag mapping end*/
}
