/*
 * Immutable holder of the text colour a toggle button is drawn with, set once in the constructor.
 */
package com.fenvaza.mallcomm.feed.adapter;

/**
 * How a toggle button's text is drawn.
 */
public class ToggleItemStyle {
    private final int textColor;

    public ToggleItemStyle(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
