/*
 * Base binding that holds a PreloginFieldsViewModel for subclasses to set and read. It forwards
 * the binding component, root view and local field count to ViewDataBinding, and the noFocusView
 * argument is not kept in any field.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;

/**
 * Base of the prelogin_register_details binding: the registration details form.
 */
public abstract class PreloginFieldsBindingBase extends ViewDataBinding {

    protected PreloginFieldsViewModel formViewModel;

    protected PreloginFieldsBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , View noFocusView) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
