/*
 * A single check that FormField runs on a field's non-empty value; returning false fails the
 * field.
 */
package com.fenvaza.mallcomm.prelogin.fields;

/**
 * A check on a field's text value.
 */
public interface FieldValidator {
    boolean validate(String value);
}
