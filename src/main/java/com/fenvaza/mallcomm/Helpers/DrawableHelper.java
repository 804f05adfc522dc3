/*
 * Turns resource lookup failures into null after reporting them, and the tint and bitmap helpers
 * accept that null, so a missing drawable passes through a chain of these calls without an
 * exception.
 */
package com.fenvaza.mallcomm.Helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.fenvaza.mallcomm.MallcommApplication;

/**
 * Loads app drawables as private copies, tints them, and draws them into bitmaps.
 */
public class DrawableHelper {

    /** A mutable copy, so tinting it leaves other users of the resource untouched; null if absent. */
    public static Drawable getDrawable(@DrawableRes int id) {
        try {
            Drawable drawable = MallcommApplication.getDrawableResource(id);
            return drawable != null ? drawable.mutate() : null;
        } catch (Exception e) {
            // Any lookup failure, such as an unknown id, is reported and turned into null instead
            // of being thrown.
            MallcommApplication.reportException(e);
            return null;
        }
    }

    /** Does nothing for a null drawable. */
    public static void tint(Drawable drawable, int colour) {
        if (drawable != null) {
            // Wrapping lets the tint apply through the compatibility layer; used on a copy from
            // getDrawable, the tint stays with that copy.
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), colour);
        }
    }

    /** The drawable at its intrinsic size (1x1 when it has none); null for a null drawable. */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A bitmap-backed drawable returns its own bitmap, not a copy, so drawing on the result
        // also changes the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a fixed size, such as plain colours, report -1; Math.max keeps the
        // bitmap at least 1 pixel wide and high.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
