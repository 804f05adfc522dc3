/*
 * Gives the first row a top margin and the last row a bottom margin of the same pixel offset, and
 * leaves every other row untouched.
 */
package com.fenvaza.mallcomm.listing.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a margin of offset pixels above the first row and below the last row of a list.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    protected final int offset;

    public ItemSpacingDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that is being removed can report NO_POSITION, and it then gets neither margin.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.top = offset;
        }
        // The count comes from the state, so with 5 rows only position 4 gets the bottom margin,
        // and a one-row list gets both margins.
        if (position != RecyclerView.NO_POSITION && position + 1 == state.getItemCount()) {
            outRect.bottom = offset;
        }
    }
}
