/*
 * Abstract binding for the profile form layout. Its constructor receives every view of the form,
 * including the name, email and phone inputs, the country picker and the avatar, but stores only
 * main and nameLayout as public fields. mViewModel is declared for a subclass to assign and bind
 * from.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;
import com.fenvaza.mallcomm.views.AvatarView;
import com.fenvaza.mallcomm.views.ToggleImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;

/**
 * Base of the fragment_my_profile binding: the profile form (names, email, phone and the profile fields).
 */
public abstract class ProfileFormBaseBinding extends ViewDataBinding {

    /**
     * Set once in the constructor and public, so callers reach these two layouts directly; the
     * other constructor arguments are not kept here.
     */
    public final LinearLayout main;
    public final LinearLayout nameLayout;
    /**
     * Null until a subclass assigns it.
     */
    protected PreloginFieldsViewModel mViewModel;

    protected ProfileFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout main
            , CountryCodePicker ccp2
            , TextInputEditText emailEditText
            , TextInputEditText nameEditText
            , View passwordButton
            , EditText phoneEditText
            , ToggleImageView phoneIcon
            , LinearLayout phoneLayout
            , View phoneUnderline
            , AvatarView profileImage
            , LinearLayout nameLayout
            , View registerForAnotherStore
            , View securityProfileLayout
            , View ssoErrorView
            , TextInputEditText surnameEditText
            , TextView textView
            , TextView textView4) {
        super(_bindingComponent, _root, _localFieldCount);
        this.main = main;
        this.nameLayout = nameLayout;
    }
}
