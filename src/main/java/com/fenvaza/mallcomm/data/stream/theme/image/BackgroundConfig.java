/*
 * Persists a background image URL under a name the caller chooses, in private preferences, and
 * turns it into a download request. The URL is the only state. load returns null rather than an
 * empty config, so a loaded instance always holds a non-empty URL.
 */
package com.fenvaza.mallcomm.data.stream.theme.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvaza.mallcomm.Helpers.NetworkUtils;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.PolicyResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A background image given by URL (e.g. the intro background of the theme); it can be read back
 * from the "BackgroundConfig" preferences by name, and its image downloaded.
 */
public class BackgroundConfig {
    private static final String PREFS = "BackgroundConfig";

    private final String imageUrl;

    public BackgroundConfig(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The background stored under the name, or null. */
    public static BackgroundConfig load(String name) {
        String url = MallcommApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(name, null);
        return url != null && !url.isEmpty() ? new BackgroundConfig(url) : null;
    }

    /** Stores the background under the name, for load. */
    public void save(String name) {
        // apply updates the in-memory preferences at once and writes to disk in the background; a
        // null URL removes the name, after which load gives null.
        MallcommApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(name, imageUrl).apply();
    }

    /** Downloads the image. */
    public ApiRequest<Bitmap> getImage() {
        return new ApiRequest<>(() -> {
            // A malformed URL or a failure to open the connection throws here, before the try, so
            // those failures are not turned into a NetworkIssue response.
            HttpURLConnection connection = NetworkUtils.ConnectionFactory.getInstance().openConnection(new URL(imageUrl));
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A stream that is not a decodable image gives a null bitmap, which is reported as
                // Unknown rather than Success.
                ApiResponse<Bitmap> response = (bitmap != null ? PolicyResult.Success : PolicyResult.Unknown).toResponse();
                return response.setValue(bitmap);
            } catch (java.io.IOException e) {
                ApiResponse<Bitmap> response = PolicyResult.NetworkIssue.toResponse();
                return response.setError(e);
            } finally {
                // Disconnects on every outcome, including a decode failure and an IOException.
                connection.disconnect();
            }
        });
    }
}
