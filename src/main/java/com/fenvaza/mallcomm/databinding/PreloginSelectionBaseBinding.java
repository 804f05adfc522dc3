/*
 * Base binding type for the prelogin selection screen: it holds the container layout and the view
 * model reference that a subclass sets and reads during its binding passes.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;

public abstract class PreloginSelectionBaseBinding extends ViewDataBinding {
    public final LinearLayout container;
    /**
     * Written by the subclass's setViewModel and read at the start of each binding pass.
     */
    protected PreloginFieldsViewModel mViewModel;
    protected PreloginSelectionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView background, LinearLayout container, View noFocusView
        , ScrollView scrollContainer, Toolbar toolbar) {
        // Passes the binding component, the root view and the number of observed local fields up
        // to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
}
