/*
 * Text view with a font setter, plus a static data-binding adapter for a "font" attribute that any
 * TextView can use. Both load the typeface from DeviceUtils by asset path.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.BindingAdapter;

import com.fenvaza.mallcomm.Helpers.DeviceUtils;

/**
 * Text view whose typeface is one of the app's asset fonts, chosen by its asset path.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Keeps the current typeface when the font cannot be loaded. */
    public void setFontName(String fontName) {
        setFont(this, fontName);
    }

    @BindingAdapter("font")
    public static void setFont(TextView view, String fontName) {
        // A null or empty name changes nothing, so bindings with no font set keep the view's
        // typeface.
        if (fontName == null || fontName.isEmpty()) {
            return;
        }
        Typeface typeface = DeviceUtils.getTypeface(view.getContext(), fontName);
        // DeviceUtils may return null; the current typeface then stays.
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
