/*
 * Binds a FormField to a checkbox row. The field's error text goes into fieldView, the field
 * itself to FieldView.bindField, and the value of its checked LiveData to FormField.bindChecked.
 * setField and the LiveData observer set bits in mDirtyFlags and schedule a rebind, and
 * executeBindings redoes only the steps those bits select. The checked LiveData is registered
 * again on each pass that reads it, so a new field moves the observer to that field's LiveData.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.mallcommapp.klepierre.R;

public class FieldCheckboxAltBinding extends FieldCheckboxAltBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the checkbox is looked up by resource id, into slot 2; slots 0 and 1 hold
        // rootLayout and fieldView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.checkBox, 2);
    }

    public FieldCheckboxAltBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FieldCheckboxAltBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, id 0, for the observed checked LiveData.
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
                // 0x4 alone passes both masks in executeBindings, 0x7 and 0x6, so every step is
                // redone.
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
                return onChangeFieldChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFieldChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> FieldChecked, int fieldId) {
        // fieldId 0 is the id a LiveData emission arrives with; returning true lets the base class
        // schedule the rebind.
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
        // 6 is the only accepted variable id, matching the id setField reports; other ids return
        // false.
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
            mDirtyFlags = 0;
        }
        java.lang.Boolean fieldCheckedGetValue = null;
        com.fenvaza.mallcomm.prelogin.fields.FormField field = mField;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> fieldChecked = null;
        java.lang.CharSequence androidStringEmpty = null;

        // Mask 0x7: the checked value is read again when the LiveData fired, the field was
        // replaced or everything was invalidated.
        if ((dirtyFlags & 0x7L) != 0) {

                if (field != null) {
                    // read field.getChecked()
                    fieldChecked = field.getChecked();
                }
            // Moves the slot 0 observer onto the current LiveData, or drops it when the field or
            // its LiveData is null. Changes only arrive once a LifecycleOwner is set.
            updateLiveDataRegistration(0, fieldChecked);


            if (fieldChecked != null) {
                // read field.getChecked().getValue()
                fieldCheckedGetValue = fieldChecked.getValue();
            }
        }
        // Mask 0x6 leaves out the LiveData bit. A checkbox toggle sets only 0x1, and 0x1 & 0x6 =
        // 0, so the error text and bindField are not reapplied and only bindChecked runs.
        if ((dirtyFlags & 0x6L) != 0) {

                if (field != null) {
                    // read field.getError()
                    androidStringEmpty = field.getError();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // With a null field, setText gets null and bindField and bindChecked both get null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fieldView, androidStringEmpty);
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
