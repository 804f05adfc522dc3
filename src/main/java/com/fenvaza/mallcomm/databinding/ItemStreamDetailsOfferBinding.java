/*
 * Keeps public references to the views of an offer details row, including the included
 * favourite-star binding and its container, and the StreamDetailsViewModel the row shows. A
 * subclass supplies them from its bindings array and does all of the binding.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.StreamDetailsViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebContentView;

/**
 * Base of the item_stream_details_offer binding: offer details with star, dates and content.
 */
public abstract class ItemStreamDetailsOfferBinding extends ViewDataBinding {

    public final WebContentView webContent;
    /**
     * A child binding rather than a view, so the subclass must forward the lifecycle owner,
     * invalidation and pending checks to it.
     */
    public final FavouriteStarBinding favouriteStar;
    public final CustomFontTextView subtitleView;
    public final CustomFontTextView dateView;
    public final CustomFontTextView titleView;
    public final LinearLayout favouriteContainer;
    /**
     * Set by the subclass setter. Null is allowed and blanks the row.
     */
    protected StreamDetailsViewModel mStreamDetails;

    protected ItemStreamDetailsOfferBinding(Object _bindingComponent, View _root, int _localFieldCount
            , WebContentView webContent
            , FavouriteStarBinding favouriteStar
            , CustomFontTextView subtitleView
            , CustomFontTextView dateView
            , CustomFontTextView titleView
            , LinearLayout favouriteContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webContent = webContent;
        this.favouriteStar = favouriteStar;
        this.subtitleView = subtitleView;
        this.dateView = dateView;
        this.titleView = titleView;
        this.favouriteContainer = favouriteContainer;
    }
}
