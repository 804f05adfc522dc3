/*
 * Binds a feed item's picture into a web image view through a callback held in LiveData, so the
 * view can pull the binding when it is ready. The image is chosen in a fixed order: the item's
 * image URL, then its thumbnail (possibly an icon reference), then a placeholder. A category's
 * hide-images flag suppresses only the placeholder.
 */
package com.fenvaza.mallcomm.feed.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.IconUtils;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.views.WebImageView;

public class ImageViewModel extends ItemViewModel {
    /**
     * Holds a single callback set in the constructor; observers receive it and invoke it with
     * their view.
     */
    public final MutableLiveData<WebImageView.ImageCallback> imageBinder;


    public ImageViewModel(int position, Category category, StreamItem item) {
        super(position, category, item);
        imageBinder = new MutableLiveData<>();

        // Callback that binds the item image to the view.
        imageBinder.setValue((WebImageView.ImageCallback) view -> bindImageView(view, getScaleType(), category.isHideImages()));
    }

    /**
     * This method applies the default placeholder. In the case where the 'hide images' config value is found on the category,
     * no placeholder is loaded.
     */
    private void loadPlaceholder(AppCompatImageView view, boolean hideImages) {
        // When images are hidden, the view is cleared instead, so a recycled view does not keep
        // the previous row's picture.
        if (!hideImages) {
            String placeholderUrl = AppHelper.getThumbnailUrl();
            // A configured remote thumbnail URL is preferred, with the bundled default drawable
            // shown while it loads; an empty or null URL falls back to the bundled drawable alone.
            if (placeholderUrl != null && placeholderUrl.length() > 0) {
                ImageLoader.Request request = ImageLoader.getInstance().load(placeholderUrl);
                request.placeholder(R.drawable.default_article_thumbnail);
                request.into(view);
            } else {
                ImageLoader.getInstance().load(R.drawable.default_article_thumbnail).into(view);
            }
        } else {
            // Remove previous image
            view.setImageResource(0);
        }

    }

    private void loadImage(AppCompatImageView view, boolean hideImages, String imageUrl) {
        // Both null and empty URLs route to the placeholder path, which still respects hideImages.
        if (imageUrl != null && imageUrl.length() > 0) { // The item has a thumbnail url
            ImageLoader.getInstance().load(imageUrl).into(view);
        } else {
            loadPlaceholder(view, hideImages);
        }
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        // Returning null makes bindImageView leave the view's own scale type unchanged.
        return null;
    }

    private void bindImageView(WebImageView view, ImageView.ScaleType scaleType, boolean hideImages) {
        try {
            String imageUrl = item.getImage();
            view.setAdjustViewBounds(false);
            if (scaleType != null) {
                view.setScaleType(scaleType);
            }

            // The view's size tag selects between the small and large thumbnail URLs below.
            boolean isSmallEnabled = view.isSize("small");

            if (imageUrl.length() > 0) {
                // PDF files get the PDF icon.
                if (imageUrl.toLowerCase().endsWith("pdf")) {
                    ImageLoader.getInstance().load(R.drawable.pdf_icon).into(view);
                } else {
                    String url = isSmallEnabled ? item.getThumbnail() : item.getThumbnailLarge();
                    loadImage(view, hideImages, url);
                }
            } else if (item.hasThumbnail()) {
                String thumb = item.getThumbnail();
                // The "$icon$" prefix is six characters long, so substring(6) passes the remainder
                // to the URL builder and the icon is tinted black.
                if (thumb.startsWith("$icon$")) {
                    IconUtils.loadIcon(AppHelper.getImageUrl(thumb.substring(6)), view, Color.BLACK);
                } else {
                    String url = isSmallEnabled ? item.getThumbnail() : item.getThumbnailLarge();

                    loadImage(view, hideImages, url);
                }
            } else {
                loadPlaceholder(view, hideImages);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadPlaceholder(view, hideImages);
        }
    }

    public MutableLiveData<WebImageView.ImageCallback> getImageBinder() {
        return imageBinder;
    }


}
