/*
 * Base binding for the title block of a details screen, made of the title and subtitle texts plus
 * the nested favourite-star binding, all public. It keeps the ItemsViewModel they show for the
 * concrete subclass.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.ItemsViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Base of the item_stream_details_title binding: a details title block with star.
 */
public abstract class StreamDetailsHeaderBindingBase extends ViewDataBinding {

    public final CustomFontTextView subtitleView;
    public final CustomFontTextView titleView;
    public final FavouriteStarBinding favouriteStar;
    protected ItemsViewModel mItem;

    protected StreamDetailsHeaderBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , CustomFontTextView subtitleView
            , CustomFontTextView titleView
            , FavouriteStarBinding favouriteStar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.favouriteStar = favouriteStar;
    }

    /**
     * The concrete binding implements this to take the ItemsViewModel the title, subtitle and star
     * show.
     */
    public abstract void setItem(ItemsViewModel item);
}
