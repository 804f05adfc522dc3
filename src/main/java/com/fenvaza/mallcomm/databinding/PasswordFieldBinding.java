/*
 * Binds a password FieldView to a FormField with two-way text. executeBindings reads the form
 * field's text, focus listener and enabled LiveData, registers each in its own observer slot (0, 1
 * and 2), and pushes their values and the hint onto the field. A LiveData change reaches
 * onFieldChange, which sets that slot's dirty bit. setFieldViewModel sets 0x8, invalidateAll sets
 * 0x10, and each view update runs only when a bit it depends on is set. User edits flow back
 * through mPasswordInverseListener into the text LiveData, and the layout may have several root
 * views, hence the View array.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.views.ToggleImageView;

public class PasswordFieldBinding extends PasswordFieldBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Copies the view's current text into formField.getText(). It does nothing when the form field
     * or its text LiveData is null.
     */
    private InverseBindingListener mPasswordInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of formField == null ? null : formField.getText()
            //         is formFieldGetText
            String formFieldGetText = TextViewBindingAdapter.getTextString(passwordField);

            FormField formField = PasswordFieldBinding.this.formField;
            boolean formFieldJavaLangObjectNull = (formField) != (null);
            if (formFieldJavaLangObjectNull) {
                // Inverse of formField.getText() == null ? null : formField.getText().getValue()
                //         is androidxLifecycleNMString
                androidx.lifecycle.MutableLiveData<java.lang.String> androidxLifecycleNMString = formField.getText();

                boolean formFieldJavaLangObjectNotNull = (androidxLifecycleNMString) != (null);
                if (formFieldJavaLangObjectNotNull) {
                    // read androidxLifecycleNMString.getValue() = formFieldGetText
                    androidxLifecycleNMString.setValue(formFieldGetText);
                }
            }
        }
    };
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;

    static {
        INCLUDES = null;
        sViewsWithIds = new SparseIntArray();
        // Only the visibility toggle is mapped by id, into slot 2; slot 0 is the root and slot 1
        // the password field.
        sViewsWithIds.put(R.id.password_visibility, 2);
    }

    public PasswordFieldBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 3, INCLUDES, sViewsWithIds));
    }

    /**
     * fieldId 0 means the LiveData value itself changed; for any other id nothing is marked and
     * false is returned.
     */
    private boolean onChangeFocusListener(final androidx.lifecycle.MutableLiveData<View.OnFocusChangeListener> focusListener, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 2, which executeBindings registers with formField.getEnabled(), and marks bit
     * 0x4.
     */
    private boolean onChangeVisibility(final androidx.lifecycle.MutableLiveData<Boolean> visibility, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeText(final androidx.lifecycle.MutableLiveData<String> text, final int fieldId) {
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
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings: 0 is text, 1
        // is the focus listener, 2 is enabled.
        switch (localFieldId) {
            case 0:
                return onChangeText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1:
                return onChangeFocusListener((androidx.lifecycle.MutableLiveData<View.OnFocusChangeListener>) object, fieldId);
            case 2:
                return onChangeVisibility((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Only id 6 is accepted; other ids return false.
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
            // 0x8 marks the form field itself as replaced, which forces every value derived from
            // it to be read again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are taken and cleared under the lock, so a change arriving during this pass
            // sets fresh bits for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FormField formField = this.formField;

        View.OnFocusChangeListener passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetFocusListener = null;
        androidx.lifecycle.MutableLiveData<View.OnFocusChangeListener> passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetFocusListener1 = null;
        androidx.lifecycle.MutableLiveData<String> formFieldGetTextNMString = null;
        String formFieldGetTextNMStringAndroidxLifecycleNMGetValue = null;
        CharSequence formFieldGetHint = null;
        androidx.lifecycle.MutableLiveData<Boolean> formFieldGetEnabledNMBoolean = null;
        Boolean passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetEnabled1 = null;
        // 0x1f covers all five bits, so the reads below are skipped only when nothing is dirty.
        if ((dirtyFlags & 0x1f) != 0) {
            // 0x19 is text 0x1, form field 0x8 and invalidate 0x10. A focus-only change (0x2)
            // gives 0x2 & 0x19 = 0, so the text is neither read again nor set.
            if ((dirtyFlags & 0x19) != 0) {
                // read formField.getText()
                formFieldGetTextNMString = formField != null ? formField.getText() : null;
                // Moves slot 0 onto the current text LiveData. Passing null when there is no form
                // field drops the old observer.
                updateLiveDataRegistration(0, formFieldGetTextNMString);

                if (formFieldGetTextNMString != null) {
                    // read formField.getText().getValue()
                    formFieldGetTextNMStringAndroidxLifecycleNMGetValue = formFieldGetTextNMString.getValue();
                }
            }
            if ((dirtyFlags & 0x1a) != 0) {
                // read formField.getFocusListener()
                passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetFocusListener1 = formField != null ? formField.getFocusListener() : null;
                updateLiveDataRegistration(1, passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetFocusListener1);

                if (passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetFocusListener1 != null) {
                    // read formField.getFocusListener().getValue()
                    passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetFocusListener = passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetFocusListener1.getValue();
                }
            }
            // The hint is not LiveData, so it is read again only when the form field is replaced
            // or all bindings are invalidated (0x18).
            if ((dirtyFlags & 0x18) != 0) {
                if (formField != null) {
                    // read formField.getHint()
                    formFieldGetHint = formField.getHint();
                }
            }
            // 0x1c adds the enabled bit 0x4 to the form-field and invalidate bits.
            if ((dirtyFlags & 0x1c) != 0) {
                // read formField.getEnabled()
                formFieldGetEnabledNMBoolean = formField != null ? formField.getEnabled() : null;
                updateLiveDataRegistration(2, formFieldGetEnabledNMBoolean);

                if (formFieldGetEnabledNMBoolean != null) {
                    // read formField.getEnabled().getValue()
                    passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetEnabled1 = formFieldGetEnabledNMBoolean.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x1a) != 0) {
            // Null is passed through when the form field or its focus LiveData is null.
            FieldView.setFocusListener(this.passwordField, passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetFocusListener);
        }
        if ((dirtyFlags & 0x18) != 0) {
            this.passwordField.setHint(formFieldGetHint);
            // bindField runs again only when the form field object changes or on full
            // invalidation.
            FieldView.bindField(this.passwordField, formField);
        }
        if ((dirtyFlags & 0x19) != 0) {
            TextViewBindingAdapter.setText(this.passwordField, formFieldGetTextNMStringAndroidxLifecycleNMGetValue);
        }
        if ((dirtyFlags & 0x1c) != 0) {
            FormField.setEnabled(this.passwordField, passwordFieldAndroidxDatabindingViewDataBindingSafeUnboxFormFieldGetEnabled1);
        }
        // The watcher is installed only on a full invalidate (0x10); setFieldViewModel alone does
        // not install it again.
        if ((dirtyFlags & 0x10) != 0) {
            // two-way text binding: edits flow back through mPasswordInverseListener
            TextViewBindingAdapter.setTextWatcher(this.passwordField, null, null, null, mPasswordInverseListener);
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
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @SuppressWarnings("unchecked")
    private PasswordFieldBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View[] root, @NonNull final Object[] bindings) {
        // A local field count of 3 gives the three LiveData observer slots handled in
        // onFieldChange.
        super(bindingComponent, root[0], 3
                , (ToggleImageView) bindings[2]
                , (FieldView) bindings[1]
                , (LinearLayout) bindings[0]
        );
        this.passwordField.setTag(null);
        this.passwordRoot.setTag(null);
        // Tags every root view in the array with this binding.
        setRootTag(root);
        invalidateAll();
    }
}
