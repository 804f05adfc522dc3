/*
 * Exposes the cancel and submit views as public fields that any holder of the binding can reach.
 * The order MessageModel enters only through setModel, which a subclass implements.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.ordering.status.MessageModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Base of the dialog_dispute_order binding: cancel and submit buttons under the order message.
 */
public abstract class DialogButtonsBindingBase extends ViewDataBinding {

    public final CustomFontTextView buttonCancel;
    public final CustomFontTextView buttonSubmit;
    protected MessageModel model;

    protected DialogButtonsBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , CustomFontTextView buttonCancel
            , CustomFontTextView buttonSubmit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCancel = buttonCancel;
        this.buttonSubmit = buttonSubmit;
    }

    public abstract void setModel(MessageModel model);
}
