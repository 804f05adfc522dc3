/*
 * Defines a form field whose text is written by a tap action rather than by typing.
 */
package com.fenvaza.mallcomm.prelogin.fields;

import android.view.View;

/**
 * A field filled by an action rather than typing, such as a date picker.
 */
public class ActionField extends FormField {

    /** The action run when the field is tapped; it fills the field. */
    public interface Action {
        void perform(ActionField field, View view);
    }

    private final Action action;

    public ActionField(String name, String hint, String errorText, Action action) {
        // It is a text field, so its value is whatever text the action writes.
        super(name, Type.Text, hint, errorText);
        this.action = action;
    }

    public void performAction(View view) {
        // The action receives the field itself so it can write the result into the field's text.
        action.perform(this, view);
    }
}
