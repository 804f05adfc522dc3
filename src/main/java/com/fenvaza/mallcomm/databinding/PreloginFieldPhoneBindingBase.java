/*
 * Declares the base binding for the phone field layout. It keeps the field view and its
 * surrounding row as public final references that callers read directly, and passes the binding
 * component, root view and local field count unchanged to ViewDataBinding. Attaching a FormField
 * is left to a subclass through setFieldViewModel, which this class itself never calls.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.views.ToggleImageView;
import com.hbb20.CountryCodePicker;

/**
 * Base of the prelogin_field_phone binding: the phone field with its country code picker.
 */
public abstract class PreloginFieldPhoneBindingBase extends ViewDataBinding {

    public final FieldView phoneField;
    public final LinearLayout phoneRoot;
    protected FormField formField;

    protected PreloginFieldPhoneBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , FieldView phoneField
            , LinearLayout phoneRoot
            , CountryCodePicker countryCodePicker
            , ToggleImageView phoneIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.phoneField = phoneField;
        this.phoneRoot = phoneRoot;
    }

    public abstract void setFieldViewModel(FormField formField);
}
