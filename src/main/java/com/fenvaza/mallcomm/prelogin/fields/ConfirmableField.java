/*
 * Defines a form field that is ticked or confirmed rather than typed. Its ticked state lives in
 * the base field's checked value. For checkboxes, that state drives both the sent value and
 * validation.
 */
package com.fenvaza.mallcomm.prelogin.fields;

/**
 * A field the user ticks or confirms: a checkbox row (policy, marketing, channel) by default, or a
 * text field that asks for a yes/no confirmation of its title. A required one must be ticked.
 */
public class ConfirmableField extends FormField {
    private final String title;
    private final String description;

    public ConfirmableField(String title, String description, FieldValidator validator) {
        // The title also serves as the field name.
        this(title, Type.Checkbox, title, description, validator);
    }

    public ConfirmableField(String name, Type type, String title, String description, FieldValidator validator) {
        // The description fills the base class's error-text slot as well.
        super(name, type, title, description);
        this.title = title;
        this.description = description;
        // A null validator adds no check.
        if (validator != null)
            addValidator(validator);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isChecked() {
        // A checked value that is null counts as not ticked.
        return Boolean.TRUE.equals(getChecked().getValue());
    }

    /** Ticks or unticks the field. */
    public void submit() {
        // Each call flips the current state.
        getChecked().setValue(!isChecked());
    }

    /** Whether ticking needs an explicit yes/no first: an unticked field with a description to agree to. */
    public boolean needsConfirmation() {
        // An empty or null description never asks for confirmation.
        return !isChecked() && description != null && !description.isEmpty();
    }

    public void setConfirmed(boolean confirmed) {
        getChecked().setValue(confirmed);
    }

    /** A checkbox sends "1" or "0"; a text field its text. */
    @Override
    public String getValue() {
        if (getType() == Type.Checkbox)
            return isChecked() ? "1" : "0";
        return super.getValue();
    }

    @Override
    protected boolean check() {
        // An unticked checkbox passes only when it is optional; a ticked checkbox or a text field
        // goes on to the base checks, validators included.
        if (getType() == Type.Checkbox && !isChecked())
            return !isRequired();
        return super.check();
    }
}
