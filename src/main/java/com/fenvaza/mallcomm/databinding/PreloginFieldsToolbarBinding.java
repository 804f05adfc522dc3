/*
 * Abstract ViewDataBinding base with the same shape as the screen binding: it holds a
 * PreloginFieldsViewModel reference for subclasses and exposes the container layout.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;

public abstract  class PreloginFieldsToolbarBinding extends ViewDataBinding {

    protected PreloginFieldsViewModel viewModel;

    public final LinearLayout container;

    /**
     * The local field count is forwarded to ViewDataBinding unchanged. Of the views passed in, the
     * container is stored as a public final field.
     */
    protected PreloginFieldsToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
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
