/*
 * Gives a checkbox form-field layout fixed handles to its checkbox, its FieldView and its root
 * LinearLayout, plus a FormField slot that subclasses fill through setField.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.fields.FormField;

/**
 * Base of the prelogin_field_checkbox binding: a checkbox form field.
 */
public abstract class FieldCheckboxAltBaseBinding extends ViewDataBinding {

    public final AppCompatCheckBox checkBox;
    public final FieldView fieldView;
    public final LinearLayout rootLayout;
    /**
     * Never assigned here, so it stays null until a subclass's setField stores a value.
     */
    protected FormField mField;

    protected FieldCheckboxAltBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatCheckBox checkBox
            , FieldView fieldView
            , LinearLayout rootLayout) {
        // Passes the binding component, the root and the observed-field count up before the view
        // references are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.fieldView = fieldView;
        this.rootLayout = rootLayout;
    }

    public abstract void setField(FormField field);
}
