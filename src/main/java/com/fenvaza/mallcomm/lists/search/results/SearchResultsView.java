/*
 * Wraps a RecyclerView that shows SearchResultsAdapter's matches in a horizontal row. showQuery
 * refilters the adapter and shows the row only when something matches. clear empties the adapter
 * and hides the row.
 */
package com.fenvaza.mallcomm.lists.search.results;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row of categories matching the search, above the content results: a horizontal list sized
 * to show four and a half buttons across the screen, hidden while nothing matches.
 */
public class SearchResultsView {
    private final RecyclerView list;
    private final SearchResultsAdapter adapter;

    public SearchResultsView(SearchFragment fragment, RecyclerView list) {
        this.list = list;
        // The full screen width, not the list's own width, is what the adapter receives.
        int width = list.getResources().getDisplayMetrics().widthPixels;
        adapter = new SearchResultsAdapter(fragment, width);
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Starts hidden until a query finds matches.
        list.setVisibility(View.GONE);
    }

    /**
     * Shows the categories matching the text; an empty text shows none.
     */
    public void showQuery(String text) {
        // A null text is filtered as an empty string.
        adapter.filter(text == null ? "" : text);
        list.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void clear() {
        // Skips clearing an adapter that is already empty; the row is hidden either way.
        if (!adapter.isEmpty()) {
            adapter.clear();
        }
        list.setVisibility(View.GONE);
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
