/*
 * Abstract binding for an offer row in the stream. The constructor stores the image, favourite
 * toggle and two texts as public final fields; a subclass fills mProductItem and binds from it.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.StreamRowOfferItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.ToggleImageView;
import com.fenvaza.mallcomm.views.WebImageView;

/**
 * Base of the item_stream_row_offer binding: an offer row with image, favourite toggle and texts.
 */
public abstract class ProductItemBaseBinding extends ViewDataBinding {

    /**
     * These views are assigned once in the constructor and exposed publicly so callers can use
     * them without lookups.
     */
    public final WebImageView productImage;
    public final ToggleImageView favouriteToggle;
    public final CustomFontTextView subtitleText;
    public final CustomFontTextView titleText;
    /**
     * Null until a subclass assigns it.
     */
    protected StreamRowOfferItem mProductItem;

    protected ProductItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , WebImageView productImage
            , ToggleImageView favouriteToggle
            , CustomFontTextView subtitleText
            , CustomFontTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.productImage = productImage;
        this.favouriteToggle = favouriteToggle;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
}
