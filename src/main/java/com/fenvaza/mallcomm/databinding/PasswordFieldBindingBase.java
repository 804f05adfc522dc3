/*
 * Abstract binding for the password row. It exposes the FieldView and its LinearLayout container
 * to callers. Implementations receive the FormField through setFieldViewModel and keep it in
 * formField.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.views.ToggleImageView;

/**
 * Base of the prelogin_field_password binding: the password field with its visibility toggle.
 */
public abstract class PasswordFieldBindingBase extends ViewDataBinding {

    /**
     * Both public views are fixed in the constructor and never change for the life of the binding.
     */
    public final FieldView passwordField;
    public final LinearLayout passwordRoot;
    protected FormField formField;

    protected PasswordFieldBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , ToggleImageView passwordVisibility
            , FieldView passwordField
            , LinearLayout passwordRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.passwordField = passwordField;
        this.passwordRoot = passwordRoot;
    }

    public abstract void setFieldViewModel(FormField formField);
}
