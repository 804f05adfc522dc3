/*
 * Abstract binding for a store card. The constructor receives the card's views and keeps four of
 * them as public final fields; a subclass fills mProductCardModel and binds the views from it.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.LocalEventItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.ToggleImageView;
import com.fenvaza.mallcomm.views.WebImageView;

/**
 * Base of the item_local binding: a store card with image, favourite toggle and texts.
 */
public abstract class ProductCardBaseBinding extends ViewDataBinding {

    /**
     * Public and final, so code holding the binding can reach these views directly without
     * lookups; they are set only in the constructor.
     */
    public final WebImageView productImage;
    public final ToggleImageView favouriteToggle;
    public final CustomFontTextView centreNameText;
    public final CustomFontTextView categoryText;
    /**
     * Null until a subclass assigns it.
     */
    protected LocalEventItem mProductCardModel;

    protected ProductCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RelativeLayout cardColorLayout
            , WebImageView productImage
            , ToggleImageView favouriteToggle
            , CustomFontTextView centreNameText
            , CustomFontTextView categoryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.productImage = productImage;
        this.favouriteToggle = favouriteToggle;
        this.centreNameText = centreNameText;
        this.categoryText = categoryText;
    }
}
