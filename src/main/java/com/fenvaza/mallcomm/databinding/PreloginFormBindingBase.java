/*
 * Base binding that forwards the binding component, root and local field count to ViewDataBinding.
 * The field container and no-focus view arguments are not kept, so it exposes no view references
 * of its own.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the prelogin_register_channels binding: the channel type form.
 */
public abstract class PreloginFormBindingBase extends ViewDataBinding {

    protected PreloginFormBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout fieldContainer
            , View noFocusView) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
