/*
 * Public fields give direct access to the event row's image, star toggle and three text views.
 * viewModel holds the EventItemViewModel that a concrete subclass binds into them. No setter is
 * declared here, so how the model arrives is up to the subclass.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.EventItemViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.ToggleImageView;
import com.fenvaza.mallcomm.views.WebImageView;

/**
 * Base of the item_stream_row_event binding: event row image, star and texts.
 */
public abstract class FavouriteItemBindingBase extends ViewDataBinding {

    public final WebImageView imageView;
    public final ToggleImageView starView;
    public final CustomFontTextView titleView;
    public final CustomFontTextView subtitleView;
    public final CustomFontTextView detailView;
    /**
     * Protected and never assigned in this class; it stays null until a subclass sets it.
     */
    protected EventItemViewModel viewModel;

    protected FavouriteItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , WebImageView imageView
            , ToggleImageView starView
            , CustomFontTextView titleView
            , CustomFontTextView subtitleView
            , CustomFontTextView detailView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.starView = starView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
    }
}
