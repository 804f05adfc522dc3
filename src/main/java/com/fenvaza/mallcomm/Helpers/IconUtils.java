/*
 * Sets the colour filter before anything else, so both a loaded icon and a cleared view use
 * SRC_IN, which keeps each pixel's transparency and replaces its colour.
 */
package com.fenvaza.mallcomm.Helpers;

import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * Shows the app's one-colour menu and button icons: the icon image is loaded from its URL and
 * drawn in the given colour.
 */
public class IconUtils {

    /** An empty URL clears the view. */
    public static void loadIcon(String url, ImageView view, int colour) {
        view.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
        if (url == null || url.length() == 0) {
            view.setImageDrawable(null);
            return;
        }
        ImageLoader.getInstance().load(url).into(view);
    }
}
