/*
 * Base binding for a stream list row. It exposes the root layout, the web image, the nested
 * favourite-star binding and the title and subtitle texts. It also keeps the ImageViewModel and
 * row index that the concrete subclass takes through the two abstract setters.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.ImageViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebImageView;

/**
 * Base of the item_stream_row_base binding: a stream row with image, star and texts.
 */
public abstract class StreamRowBindingBase extends ViewDataBinding {

    public final RelativeLayout rootLayout;
    public final WebImageView imageView;
    /**
     * A nested binding, so the star's own fields are reached through it rather than through this
     * row.
     */
    public final FavouriteStarBinding favouriteStarBinding;
    public final CustomFontTextView subtitleView;
    public final CustomFontTextView titleView;
    protected ImageViewModel rowModel;
    /**
     * Defaults to 0, so an index that was never set cannot be told apart from the first row.
     */
    protected int rowIndex;

    protected StreamRowBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , RelativeLayout rootLayout
            , WebImageView imageView
            , FavouriteStarBinding favouriteStarBinding
            , CustomFontTextView subtitleView
            , CustomFontTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.favouriteStarBinding = favouriteStarBinding;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    public abstract void setRowModel(ImageViewModel rowModel);

    public abstract void setRowIndex(int rowIndex);
}
