/*
 * Holds the FormField that the generated subclass reads in executeBindings. setField is abstract
 * so the subclass can store the field, mark itself dirty and request a rebind in one step.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.FormField;

/**
 * Base of the prelogin_field_selection binding: a choice field of the sign-up screens (tapping opens its options).
 */
public abstract class PreloginFieldSelectionBindingBase extends ViewDataBinding {

    protected FormField mField;

    protected PreloginFieldSelectionBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setField(FormField field);
}
