/*
 * A holder for a toggle button's text, set once when it is built.
 */
package com.fenvaza.mallcomm.common.ui.toggle.model;

/**
 * The text shown on a toggle button.
 */
public class ToggleItemLabel {
    private final String text;

    public ToggleItemLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
