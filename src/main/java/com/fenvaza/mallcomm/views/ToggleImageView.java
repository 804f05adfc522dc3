/*
 * Keeps a boolean on/off flag and two optional tint colours, and turns any change of them into
 * what the view draws. The flag adds state_checked to the drawable state, so selector drawables
 * switch images. applyTint picks the fill colour when on and the stroke colour when off.
 * Data-binding adapters set the flag, the colours and a loading flag that disables and half-fades
 * the view. They can be bound in any order, because every setter reapplies the tint.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.BindingAdapter;

/**
 * Image view with an on/off state (a favourite star, a show-password eye, a met requirement): the
 * state is drawn through state_checked of its drawable and through the fill (on) and stroke (off)
 * tint colours; while loading it is dimmed and takes no taps.
 */
public class ToggleImageView extends AppCompatImageView {
    /**
     * A single entry, matching the one extra slot reserved in onCreateDrawableState.
     */
    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };

    private boolean togged;
    /**
     * Null until bound; a null colour for the current state removes the tint entirely.
     */
    private Integer fillColor;
    private Integer strokeColor;

    public ToggleImageView(Context context) {
        super(context);
    }

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getTogged() {
        return togged;
    }

    public void setTogged(boolean togged) {
        // A value equal to the current one returns early, so rebinding it does not redo the
        // drawable state or the tint.
        if (this.togged != togged) {
            this.togged = togged;
            // Makes the view call onCreateDrawableState again, which is where the checked flag is
            // added.
            refreshDrawableState();
            applyTint();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because mergeDrawableStates writes into the array's spare
        // space and needs room for CHECKED_STATE's entry.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (togged) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }

    private void applyTint() {
        // E.g. when on, with the fill set to red and the stroke unset, the view is tinted red;
        // turning it off then clears the tint because the stroke is null.
        Integer color = togged ? fillColor : strokeColor;
        ImageViewCompat.setImageTintList(this, color != null ? ColorStateList.valueOf(color) : null);
    }

    @BindingAdapter("checked")
    public static void setChecked(ToggleImageView view, Boolean checked) {
        // Boolean.TRUE.equals maps a null bound value to off instead of failing on unboxing.
        view.setTogged(Boolean.TRUE.equals(checked));
    }

    /** One colour for both states. */
    @BindingAdapter("tintColor")
    public static void setTintColor(ToggleImageView view, int color) {
        view.fillColor = color;
        view.strokeColor = color;
        view.applyTint();
    }

    @BindingAdapter("fillColor")
    public static void setFillColor(ToggleImageView view, int color) {
        view.fillColor = color;
        view.applyTint();
    }

    @BindingAdapter("strokeColor")
    public static void setStrokeColor(ToggleImageView view, int color) {
        view.strokeColor = color;
        view.applyTint();
    }

    @BindingAdapter("loading")
    public static void setLoading(ToggleImageView view, Boolean loading) {
        boolean isLoading = Boolean.TRUE.equals(loading);
        // A null value counts as not loading; a disabled view does not run its click listener on
        // taps.
        view.setEnabled(!isLoading);
        view.setAlpha(isLoading ? 0.5f : 1f);
    }
}
