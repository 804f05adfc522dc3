/*
 * Abstract binding for one text form field. It exposes the FieldView and keeps the FormField in
 * field; implementations must store it in setField and rebind.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.fields.FormField;

/**
 * Base of the prelogin_field binding: one text form field.
 */
public abstract class PreloginFieldBinding extends ViewDataBinding {

    public final FieldView fieldView;
    protected FormField field;

    protected PreloginFieldBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FieldView fieldView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fieldView = fieldView;
    }

    public abstract void setField(FormField field);
}
