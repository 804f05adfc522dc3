/*
 * Converts density-independent pixels to pixels using the screen's metrics. compressImage reads a
 * picture twice: first for its size only, then decoded at a power-of-two reduction. An exact scale
 * then brings the longest side down to maxSize before encoding. Reading the size first avoids
 * decoding a large picture at full size.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen density conversions, and shrinking a picture to a pixel limit for upload.
 */
public class DensityUtils {

    public static float dpToPx(float dp, Context context) {
        // At density 2.0, 16 dp gives 32.0 px; the result is a float and is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Reads the picture at uri, scales it so neither side exceeds maxSize pixels (never up), and
     * encodes it in the given format and quality. Null when the picture cannot be read.
     */
    public static byte[] compressImage(Context context, Uri uri, int maxSize, Bitmap.CompressFormat format, int quality) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled, and no pixel memory is allocated.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // A size of 0 or less means the decoder did not recognise the stream as a picture.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        // Decode at the largest power-of-two reduction that still covers maxSize, then scale exactly.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Example: a 4000 × 3000 picture with maxSize 1024: 4000/2 = 2000 ≥ 1024, so the size
        // doubles to 2; 4000/4 = 1000 < 1024 stops the loop. That decodes 2000 × 1500, which the
        // scale below brings to 1024 × 768. A maxSize of 0 or less skips all reduction.
        while (maxSize > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        // The stream is opened again because the bounds pass consumed the first one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }

        int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && largest > maxSize) {
            float scale = (float) maxSize / largest;
            // Math.max(1, …) keeps a very thin picture from ending up with a zero side, which
            // createScaledBitmap would reject.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap when the size does not change, and
            // recycling it then would destroy the result.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
