/*
 * Recombines a colour's red, green and blue channels with a new alpha, so withAlpha(0xFFFF0000,
 * 128) gives 0x80FF0000.
 */
package com.fenvaza.mallcomm.Helpers;

import android.graphics.Color;

/**
 * Colour arithmetic for configured colours.
 */
public class ColourUtils {

    /** The colour with its alpha replaced, alpha 0 (clear) to 255 (opaque). */
    public static int withAlpha(int colour, int alpha) {
        return Color.argb(alpha, Color.red(colour), Color.green(colour), Color.blue(colour));
    }
}
