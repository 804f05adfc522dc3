/*
 * A plain subclass of the library's AbstractExpandableItemViewHolder for child rows; it only
 * passes the view up.
 */
package com.fenvaza.mallcomm.moremenu.holders;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

/**
 * Base of the more menu's expandable child rows.
 */
public class ChildViewHolder extends AbstractExpandableItemViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
