/*
 * Edit text that applies the app's normal font, named by a string resource, in each constructor
 * after the superclass has set up. The font therefore holds whether the view is built in code or
 * inflated from XML.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.mallcommapp.klepierre.R;

/**
 * The app's plain text field: written in the app's normal font.
 */
public class BaseEditText extends AppCompatEditText {

    public BaseEditText(Context context) {
        super(context);
        // An empty font name leaves the platform typeface, because setFont returns early.
        CustomFontTextView.setFont(this, context.getString(R.string.font_normal));
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.setFont(this, context.getString(R.string.font_normal));
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontTextView.setFont(this, context.getString(R.string.font_normal));
    }
}
