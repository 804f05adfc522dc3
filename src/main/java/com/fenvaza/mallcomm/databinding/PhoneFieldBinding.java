/*
 * Binds a phone FieldView inside a LinearLayout to a FormField: it sets the hint, calls
 * FieldView.bindField and applies the form field's enabled LiveData. The country code picker and
 * icon are only mapped by id for the base class, and nothing here updates them. Bit 0x1 follows
 * the enabled LiveData through observer slot 0, 0x2 follows setFieldViewModel, and 0x4 is the
 * full-invalidate bit. Each update in executeBindings runs only when a bit it depends on is set.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hbb20.CountryCodePicker;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.views.ToggleImageView;

public class PhoneFieldBinding extends PreloginFieldPhoneBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    static {
        INCLUDES = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2 and 3 hold the picker and the icon; slot 0 is the root and slot 1 the phone
        // field.
        sViewsWithIds.put(R.id.prelogin_field_phone_cpp, 2);
        sViewsWithIds.put(R.id.prelogin_field_phone_icon, 3);
    }

    public PhoneFieldBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, sViewsWithIds));
    }

    private boolean onChangeEnabled(final androidx.lifecycle.MutableLiveData<Boolean> enabled, final int fieldId) {
        // fieldId 0 means the enabled LiveData's value changed; any other id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Slot 0 is the only case, matching the single observer slot given to the base
        // constructor.
        switch (localFieldId) {
            case 0:
                return onChangeEnabled((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setFieldViewModel((FormField) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFieldViewModel(@Nullable final FormField formField) {
        this.formField = formField;
        synchronized (this) {
            // 0x2 forces the hint, bindField and the enabled value to be redone from the new form
            // field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FormField formField = this.formField;
        Boolean passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetEnabled = null;
        androidx.lifecycle.MutableLiveData<Boolean> formFieldGetEnabledNMBoolean = null;
        CharSequence formFieldGetHint = null;
        // 0x7 is any dirty bit. Unlike the hint, the enabled LiveData is read and registered again
        // for any of the three, so its own change also refreshes it.
        if ((dirtyFlags & 0x7) != 0) {
            // An enabled change alone gives 0x1, and 0x1 & 0x6 = 0, so the hint is not read again
            // and bindField is not run again.
            if ((dirtyFlags & 0x6) != 0) {
                if (formField != null) {
                    // read formField.getHint()
                    formFieldGetHint = formField.getHint();
                }
            }

            // read formField.getEnabled()
            formFieldGetEnabledNMBoolean = formField != null ? formField.getEnabled() : null;
            // Moves observer slot 0 onto the current enabled LiveData, or drops it when the form
            // field is null.
            updateLiveDataRegistration(0, formFieldGetEnabledNMBoolean);

            if (formFieldGetEnabledNMBoolean != null) {
                // read formField.getEnabled().getValue()
                passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetEnabled = formFieldGetEnabledNMBoolean.getValue();
            }
        }
        if ((dirtyFlags & 0x6) != 0) {
            this.phoneField.setHint(formFieldGetHint);
            FieldView.bindField(this.phoneField, formField);
        }
        if ((dirtyFlags & 0x7) != 0) {
            // Receives null when there is no form field or no value yet.
            FormField.setEnabled(this.phoneField, passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetEnabled);
        }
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
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @SuppressWarnings("unchecked")
    private PhoneFieldBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // A local field count of 1 reserves the single observer slot used for the enabled
        // LiveData.
        super(bindingComponent, root, 1
                , (FieldView) bindings[1]
                , (LinearLayout) bindings[0]
                , (CountryCodePicker) bindings[2]
                , (ToggleImageView) bindings[3]
        );
        this.phoneField.setTag(null);
        this.phoneRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
