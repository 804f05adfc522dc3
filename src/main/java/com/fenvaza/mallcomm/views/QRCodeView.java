/*
 * Decodes a Base64 PNG string into a bitmap and shows it, cutting off a data-URI header when one
 * is present. Null or empty input and Base64 that fails to decode leave the view with no drawable.
 * Whatever drawable ends up shown has bitmap filtering turned off, so scaling keeps hard square
 * edges.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a QR code image sent by the server, drawn with sharp pixels at any size.
 */
public class QRCodeView extends AppCompatImageView {

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * png is the image as Base64 PNG data, with or without a "data:image/png;base64,"
     * prefix. Empty or unreadable data clears the view.
     */
    public void setQRCodePNG(String png) {
        if (png == null || png.length() == 0) {
            setImageDrawable(null);
            return;
        }
        int comma = png.indexOf(',');
        // The string is cut after its first comma only when it starts with "data:" and has a
        // comma; e.g. "data:image/png;base64,AAAA" becomes "AAAA". Plain Base64 never holds a
        // comma, so it passes through unchanged.
        String data = (png.startsWith("data:") && comma >= 0) ? png.substring(comma + 1) : png;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is caught
            // below; BitmapFactory returns null rather than throwing when the bytes are not an
            // image.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            setImageDrawable(null);
        }
        // A QR code is a few large squares: scaled up without smoothing it stays readable.
        if (getDrawable() != null) {
            // getDrawable is read again because either branch above may have left the view without
            // a drawable.
            getDrawable().setFilterBitmap(false);
        }
    }
}
