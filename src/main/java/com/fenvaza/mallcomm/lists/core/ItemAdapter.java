/*
 * The contract between a list and its rows. toItemInfo maps any object to a PageItem carrying a
 * view type and id, and createViewHolder builds a holder for a view type. addDecoration is an
 * optional hook that does nothing unless overridden.
 */
package com.fenvaza.mallcomm.lists.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.listing.adapter.ItemViewHolder;

/**
 * How a list turns objects into rows: the row (view type and id) for an object, the view holder
 * for a view type, and the decorations of the list.
 */
public abstract class ItemAdapter {

    public abstract PageItem toItemInfo(Object item);

    public abstract ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * Adds spacing or dividers to the list; none by default.
     */
    public void addDecoration(Context context, RecyclerView list, ItemListState itemListState) {
    }
}
