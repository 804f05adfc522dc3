/*
 * Keeps a set of confirmable fields mutually exclusive. It observes each field's checked state and
 * unticks the others when one becomes ticked. getSelected reports the first ticked field in the
 * order the fields were added.
 */
package com.fenvaza.mallcomm.prelogin.fields;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkbox fields of which at most one is ticked: ticking one unticks the others.
 */
public class FieldGroup {
    private final List<ConfirmableField> fields = new ArrayList<>();

    public void add(ConfirmableField field) {
        fields.add(field);
        field.getChecked().observeForever(checked -> {
            // Only a true value starts the sweep; false or null leaves the other fields as they
            // are.
            if (Boolean.TRUE.equals(checked)) {
                for (ConfirmableField other : fields)
                    if (other != field && other.isChecked())
                        other.setConfirmed(false);
            }
        });
    }

    /** The ticked field, or null. */
    public ConfirmableField getSelected() {
        for (ConfirmableField field : fields)
            if (field.isChecked())
                return field;
        return null;
    }
}
