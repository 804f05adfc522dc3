/*
 * Text field for material text-input layouts that gives itself the app's normal font. Each
 * constructor first lets the base class build the view, then passes the font_normal string
 * resource to CustomFontTextView.setFont, so views made from code or inflated from a layout, with
 * or without a style, get the same font.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.mallcommapp.klepierre.R;

/**
 * The app's text field inside a material TextInputLayout: written in the app's normal font.
 */
public class CustomTextInputEditText extends TextInputEditText {

    public CustomTextInputEditText(Context context) {
        super(context);
        // Runs after super, so the font is set once the base class has finished building the view.
        CustomFontTextView.setFont(this, context.getString(R.string.font_normal));
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.setFont(this, context.getString(R.string.font_normal));
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontTextView.setFont(this, context.getString(R.string.font_normal));
    }
}
