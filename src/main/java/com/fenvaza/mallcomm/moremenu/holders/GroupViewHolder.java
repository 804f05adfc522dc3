/*
 * A group-row base that only passes the view to AbstractExpandableItemViewHolder, which keeps
 * group rows a separate type from child rows.
 */
package com.fenvaza.mallcomm.moremenu.holders;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

/**
 * Base of the more menu's expandable group (header) rows.
 */
public class GroupViewHolder extends AbstractExpandableItemViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }
}
