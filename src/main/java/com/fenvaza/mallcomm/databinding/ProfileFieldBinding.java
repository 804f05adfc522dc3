/*
 * Abstract binding for one text field of the profile form; the concrete class implements setField
 * and binds from mField.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.FormField;

/**
 * Base of the profile_field binding: a text field of the profile form.
 */
public abstract class ProfileFieldBinding extends ViewDataBinding {

    protected FormField mField;

    protected ProfileFieldBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setField(FormField field);
}
