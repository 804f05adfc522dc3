/*
 * Holds public references to the content, subtitle, centre-name and title views of a job details
 * row, plus the StreamDetailsJobItem it shows. A subclass passes in the views from its bindings
 * array and does all of the binding.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.StreamDetailsJobItem;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebContentView;

/**
 * Base of the item_stream_details_job binding: job details with title, subtitle, centre name and content.
 */
public abstract class ItemStreamDetailsJobBinding extends ViewDataBinding {

    public final WebContentView contentView;
    public final CustomFontTextView subtitleText;
    public final CustomFontTextView centreNameText;
    public final CustomFontTextView titleText;
    /**
     * Written by the subclass setter and read once per binding pass. Null is allowed and leaves
     * every text view empty.
     */
    protected StreamDetailsJobItem mStreamDetails;

    protected ItemStreamDetailsJobBinding(Object _bindingComponent, View _root, int _localFieldCount
            , WebContentView contentView
            , CustomFontTextView subtitleText
            , CustomFontTextView centreNameText
            , CustomFontTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentView = contentView;
        this.subtitleText = subtitleText;
        this.centreNameText = centreNameText;
        this.titleText = titleText;
    }
}
