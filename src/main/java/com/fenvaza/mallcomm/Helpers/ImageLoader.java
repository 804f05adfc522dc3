/*
 * Every load goes through a Request, whose constructor decides once, when the request is made,
 * whether a remote image may use the network; when it may not, Picasso is limited to its caches.
 * The two settings are LiveData whose values come from the preferences until set in memory, and
 * setting one also saves it, so views can observe them and the choice outlasts the process. Files,
 * resources and Uris that are not http or https are never restricted.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.MallcommApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Loads images into views through Picasso. Remote images are downloaded only over the kinds of
 * connection the user allows (storage settings: mobile data, wifi); otherwise only cached copies
 * are shown.
 */
public class ImageLoader {
    private static final String PREFS = "ImageLoader";
    /**
     * Created when the class loads and holds no fields of its own; the settings it checks are
     * static fields shared by all callers.
     */
    private static final ImageLoader instance = new ImageLoader();

    /** Whether images may be downloaded over mobile data; saved when set. */
    public static final MutableLiveData<Boolean> mobileDataEnabled = new SavedSetting("mobileDataEnabled");
    /** Whether images may be downloaded over wifi; saved when set. */
    public static final MutableLiveData<Boolean> wifiDataEnabled = new SavedSetting("wifiDataEnabled");

    public static ImageLoader getInstance() {
        return instance;
    }

    /** An empty address loads nothing (the placeholder shows), as a null one does. */
    public Request load(String url) {
        // An address given as text is always treated as remote, so the connection settings apply
        // to it.
        return new Request(Picasso.get().load(url == null || url.isEmpty() ? null : url), true);
    }

    public Request load(Uri uri) {
        // Only http and https count as remote; content, file and other schemes, and a null Uri,
        // load without any connection check.
        boolean remote = uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()));
        return new Request(Picasso.get().load(uri), remote);
    }

    public Request load(File file) {
        return new Request(Picasso.get().load(file), false);
    }

    public Request load(@DrawableRes int resourceId) {
        return new Request(Picasso.get().load(resourceId), false);
    }

    /** Drops the cached copy of the image, so the next load reads it again. */
    public void refresh(Uri uri) {
        Picasso.get().invalidate(uri);
    }

    private static boolean isDownloadAllowed() {
        ConnectivityManager manager = (ConnectivityManager) MallcommApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // With no active network nothing is limited, and the request keeps Picasso's normal
        // network policy.
        if (info == null) {
            return true;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only an explicit false blocks downloads; a null value counts as allowed.
            return !Boolean.FALSE.equals(mobileDataEnabled.getValue());
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return !Boolean.FALSE.equals(wifiDataEnabled.getValue());
        }
        // Other connection types, such as ethernet, are never restricted.
        return true;
    }

    /** One image load: an optional placeholder, then the target view. */
    public static class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator, boolean remote) {
            this.creator = creator;
            if (remote && !isDownloadAllowed()) {
                // OFFLINE makes Picasso answer from its caches only, so an image that is not
                // cached yet fails to load.
                creator.networkPolicy(NetworkPolicy.OFFLINE);
            }
        }

        public Request placeholder(Drawable drawable) {
            creator.placeholder(drawable);
            return this;
        }

        public Request placeholder(@DrawableRes int resourceId) {
            creator.placeholder(resourceId);
            return this;
        }

        public void into(ImageView view) {
            creator.into(view);
        }

        public void into(ImageView view, Callback callback) {
            creator.into(view, callback);
        }
    }

    /** A boolean setting, true until set otherwise, kept in the app's preferences. */
    private static class SavedSetting extends MutableLiveData<Boolean> {
        private final String key;

        SavedSetting(String key) {
            this.key = key;
        }

        private SharedPreferences prefs() {
            return MallcommApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        @Override
        public Boolean getValue() {
            Boolean value = super.getValue();
            // Before any setValue the LiveData holds null, so the saved preference is read on
            // every call, defaulting to true when it was never saved.
            return value != null ? value : prefs().getBoolean(key, true);
        }

        @Override
        public void setValue(Boolean value) {
            // A null value is saved as true, matching the default, while the in-memory value stays
            // null and getValue then reads the preference again.
            prefs().edit().putBoolean(key, !Boolean.FALSE.equals(value)).apply();
            // As with any MutableLiveData, super.setValue must run on the main thread; observers
            // are notified after the preference is stored.
            super.setValue(value);
        }
    }
}
