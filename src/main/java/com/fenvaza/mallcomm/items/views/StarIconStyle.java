/*
 * Holds four ints fixed at construction: two drawable resources and two colours, in the order
 * normal icon, full icon, normal colour, full colour.
 */
package com.fenvaza.mallcomm.items.views;

/**
 * The two drawables and colours of a star toggle: plain (not starred) and full (starred).
 */
public class StarIconStyle {
    public final int normalIcon;
    public final int fullIcon;
    public final int normalColor;
    public final int fullColor;

    public StarIconStyle(int normalIcon, int fullIcon, int normalColor, int fullColor) {
        this.normalIcon = normalIcon;
        this.fullIcon = fullIcon;
        this.normalColor = normalColor;
        this.fullColor = fullColor;
    }
}
