package com.fenvaza.mallcomm;

import com.mallcommapp.klepierre.R;

/**
 * The attribute sets the app's custom views read from layouts with obtainStyledAttributes; index
 * N of an array is the Nth attribute read by that view.
 */
public final class StyleableAttrs {
    /** 0: htmlContent, HTML shown when the view is created. */
    public static final int[] WebContentView = { R.attr.htmlContent };
    /** 0: buttonLayout, the layout inflated for the button. */
    public static final int[] ActionBarButton = { R.attr.buttonLayout };
    /** 0: imageSize, a size name such as "small" (WebImageView.isSize). */
    public static final int[] WebImageView = { R.attr.imageSize };

    private StyleableAttrs() {
    }
}
