/*
 * Fills the QR layout with the title, an optional subtitle and an optional tinted icon, decodes
 * the code string into a bitmap and shows it all in an alert with an OK button. A code that is
 * missing or does not decode leaves the image view as the layout defines it, and the dialog still
 * shows.
 */
package com.fenvaza.mallcomm.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mallcommapp.klepierre.R;

/**
 * Shows a QR code to scan at the till or door: the code image (a base64 PNG from the server)
 * under the title and date range, with the action's icon in its colour.
 */
public class QrCodeDialogs {

    public static void showQrDialog(Activity activity, int colour, int iconRes, String title, String subtitle, String code) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_qr_code, null);
        ((TextView) view.findViewById(R.id.qr_title)).setText(title);
        TextView subtitleView = view.findViewById(R.id.qr_subtitle);
        subtitleView.setText(subtitle);
        // Hidden for null or empty text, so the subtitle takes no space below the title.
        subtitleView.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        ImageView icon = view.findViewById(R.id.qr_icon);
        // 0 is never a resource id, so it means no icon and the icon view is removed from the
        // layout.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setColorFilter(colour);
        } else {
            icon.setVisibility(View.GONE);
        }
        ImageView image = view.findViewById(R.id.qr_image);
        Bitmap bitmap = decode(code);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The PNG in the code, with or without a "data:image/png;base64," prefix; null when it does not
     * decode.
     */
    private static Bitmap decode(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        try {
            // Everything after the first comma is kept, so "data:image/png;base64,XYZ" becomes
            // "XYZ"; a string with no comma is decoded whole.
            String data = code.contains(",") ? code.substring(code.indexOf(',') + 1) : code;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Base64.decode throws IllegalArgumentException on bad input, caught below, and
            // decodeByteArray returns null for bytes that are not an image; both cases end as
            // null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
