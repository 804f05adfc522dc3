/*
 * Base binding for a toggle row in the movie-time layout. It exposes the label text view and keeps
 * the ToggleItemViewModel for the concrete subclass; of the views it receives, only labelView is
 * stored as a field.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.ToggleItemViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Base of the item_movie_time binding: a toggle row with a label.
 */
public abstract class ToggleItemBindingBase extends ViewDataBinding {

    public final CustomFontTextView labelView;
    protected ToggleItemViewModel mToggleViewModel;

    protected ToggleItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout layout
            , CustomFontTextView labelView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelView = labelView;
    }
}
