/*
 * A plain holder for a search result button that keeps only its item view.
 */
package com.fenvaza.mallcomm.lists.search.results;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one category button of the search results row (content_search_button).
 */
public class SearchViewHolder extends RecyclerView.ViewHolder {

    public SearchViewHolder(View itemView) {
        super(itemView);
    }
}
