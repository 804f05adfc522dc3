/*
 * A GroupViewHolder with no behaviour of its own, so an empty slot still has the group holder
 * type.
 */
package com.fenvaza.mallcomm.moremenu.holders;

import android.view.View;

/**
 * A group row with nothing in it, standing where no header is shown.
 */
public class EmptyViewHolder extends GroupViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
