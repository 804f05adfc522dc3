/*
 * Image view that shows a drawable set by resource id and whose colour comes from a data-binding
 * tint attribute. The tint is kept as the view's image tint list, apart from the drawable itself,
 * so changing the resource later does not undo it.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.BindingAdapter;

/**
 * Image view for toolbar and menu icons: shows a drawable resource, tinted with one colour when a
 * tint is set.
 */
public class DrawableImageView extends AppCompatImageView {

    public DrawableImageView(Context context) {
        super(context);
    }

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the resource in its normal (not pressed) form, keeping any tint. */
    public void setDrawableNormal(@DrawableRes int resId) {
        setImageResource(resId);
    }

    /**
     * The bound value is used directly as a colour int, so a binding must pass a resolved colour,
     * not a colour resource id.
     */
    @BindingAdapter("tint")
    public static void setTint(DrawableImageView view, int color) {
        // ColorStateList.valueOf gives the same colour for every state, so pressed or disabled
        // looks get no different tint; ImageViewCompat applies it across API levels.
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }
}
