/*
 * An immutable row model for a nested grid: the id, the column count and the adapter given to the
 * constructor are returned unchanged by its getters.
 */
package com.fenvaza.mallcomm.items.views;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.core.Identifiable;

/**
 * A list row holding a grid (item_view_grid), e.g. matching category buttons above search
 * results: the grid's adapter and its number of columns.
 */
public class GridViewItem implements Identifiable {
    private final int id;
    /**
     * The number of grid columns, stored as passed; no range check is made here.
     */
    private final int spanCount;
    private final RecyclerView.Adapter<?> adapter;

    public GridViewItem(int id, int spanCount, RecyclerView.Adapter<?> adapter) {
        this.id = id;
        this.spanCount = spanCount;
        this.adapter = adapter;
    }

    @Override
    public int getId() {
        return id;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }
}
