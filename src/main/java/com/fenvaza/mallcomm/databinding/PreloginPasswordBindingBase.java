/*
 * Base binding for the sign-in screen. Of the nine views passed to its constructor it keeps only
 * the container, as a public final field that callers use directly. It also holds a
 * PreloginFieldsViewModel for subclasses to set and read, and it declares no abstract methods, so
 * subclasses supply their own setters.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Base of the prelogin_login_activity binding: the sign-in screen.
 */
public abstract class PreloginPasswordBindingBase extends ViewDataBinding {

    public final LinearLayout container;
    /**
     * Protected and never assigned here, so it stays null until a subclass stores a view model.
     */
    protected PreloginFieldsViewModel mViewModel;

    protected PreloginPasswordBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView background
            , CustomFontTextView buttonRememberMyDetails
            , LinearLayout container
            , View noFocusView
            , CustomFontTextView preloginContinue
            , CustomFontTextView preloginForgottenPassword
            , CustomFontTextView preloginRegister
            , SwitchCompat switchRememberMyDetails
            , Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
}
