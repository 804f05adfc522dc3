/*
 * Abstract ViewDataBinding base that keeps a PreloginFieldsViewModel reference for subclasses and
 * exposes the container layout as a public field.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;

public abstract  class PreloginFieldsScreenBinding extends ViewDataBinding {

    protected PreloginFieldsViewModel viewModel;

    public final LinearLayout container;

    /**
     * The local field count goes straight to ViewDataBinding, which sizes its observer slots from
     * it. The container view passed in is kept as a public final field.
     */
    protected PreloginFieldsScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView background
        , LinearLayout container
        , View noFocusView
        , ScrollView scrollContainer
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

}
