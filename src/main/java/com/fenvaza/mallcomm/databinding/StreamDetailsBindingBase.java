/*
 * Base binding for an event's details. It exposes the body web view, the nested favourite-star
 * binding and the preamble, localNameView and author texts, so screen code can fill or adjust
 * them. It also keeps the StreamDetailsModel the layout reads, which starts null.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.StreamDetailsModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebContentView;

/**
 * Base of the item_stream_details_event binding: event details body, star and texts.
 */
public abstract class StreamDetailsBindingBase extends ViewDataBinding {

    public final WebContentView bodyView;
    /**
     * A nested binding for an included star layout rather than a plain view, so the star's own
     * fields and variables are reached through it.
     */
    public final FavouriteStarBinding favouriteStar;
    public final CustomFontTextView preambleView;
    public final CustomFontTextView localNameView;
    public final CustomFontTextView authorView;
    protected StreamDetailsModel streamDetails;

    protected StreamDetailsBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , WebContentView bodyView
            , FavouriteStarBinding favouriteStar
            , CustomFontTextView preambleView
            , CustomFontTextView localNameView
            , CustomFontTextView authorView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bodyView = bodyView;
        this.favouriteStar = favouriteStar;
        this.preambleView = preambleView;
        this.localNameView = localNameView;
        this.authorView = authorView;
    }
}
