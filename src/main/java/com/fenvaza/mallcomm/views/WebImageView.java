/*
 * Image view that reads an optional imageSize string from its layout attributes when it is built,
 * and lets other code test that string through isSize. The picture itself comes from one of two
 * data-binding paths: a callback that receives the view and fills it, or a URL handed to the app's
 * ImageLoader.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.BindingAdapter;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ImageLoader;

/**
 * Image view for remote pictures in lists. Its layout may give it a size name ("small" picks
 * small thumbnails); the picture is filled in by an ImageCallback bound to it, or from a URL.
 */
public class WebImageView extends AppCompatImageView {

    /** Fills the view with its picture. */
    public interface ImageCallback {
        void onBind(WebImageView view);
    }

    /**
     * Null when the view is created from code or the layout omits imageSize; isSize is then false
     * for every name.
     */
    private String size;

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Read once at construction; the TypedArray is recycled right away so the pooled array
            // can be reused.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebImageView);
            size = a.getString(R.styleable.WebImageView_imageSize);
            a.recycle();
        }
    }

    /** Whether the layout gave this view the size name (case ignored). */
    public boolean isSize(String name) {
        return size != null && size.equalsIgnoreCase(name);
    }

    /** A null callback leaves the view as it is. */
    @BindingAdapter("image")
    public static void setImage(WebImageView view, ImageCallback callback) {
        if (callback != null) {
            // The callback gets the view itself, so it can check isSize before choosing which
            // picture to load.
            callback.onBind(view);
        }
    }

    /** An empty URL clears the view. */
    @BindingAdapter("imageUrl")
    public static void setImageUrl(WebImageView view, String url) {
        if (url == null || url.length() == 0) {
            view.setImageDrawable(null);
        } else {
            // ImageLoader fills the view itself; nothing here clears the old picture before the
            // load.
            ImageLoader.getInstance().load(url).into(view);
        }
    }
}
