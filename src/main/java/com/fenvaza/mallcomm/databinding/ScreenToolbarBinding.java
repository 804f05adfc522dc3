/*
 * Abstract base binding for a toolbar screen layout; it keeps the content container view and a
 * form model field for subclasses.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;

public abstract class ScreenToolbarBinding extends ViewDataBinding {
    /**
     * The field is protected, so subclasses can read and set it; nothing in this class assigns it.
     */
    protected PreloginFieldsViewModel formModel;

    public final LinearLayout contentContainer;

    /**
     * Passes the root and the local field count to ViewDataBinding; of the views passed in, only
     * contentContainer is kept.
     */
    protected ScreenToolbarBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView ivToolbarLogo, LinearLayout contentContainer, View toolbarShadow, CustomFontTextView tvToolbarTitle, Toolbar toolbarMain) {
        super(bindingComponent, root, localFieldCount);

        this.contentContainer = contentContainer;

    }
}
