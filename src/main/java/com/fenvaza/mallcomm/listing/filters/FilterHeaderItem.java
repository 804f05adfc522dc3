/*
 * Holds the state of a collapsible section's title row: a fixed id and title, and an expanded flag
 * kept in LiveData so a bound layout redraws when it changes. A tap never flips the flag; onClick
 * only reports the row, and the listener has to call setExpanded.
 */
package com.fenvaza.mallcomm.listing.filters;

import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.items.views.listeners.ItemClickListener;

/**
 * The title row of a collapsible filter section ("Refine"); a tap goes to the listener, which
 * opens or closes the section and reports the new state through setExpanded.
 */
public class FilterHeaderItem implements Identifiable {
    /**
     * Public so layouts can observe it. Because setValue must run on the main thread, the
     * constructor and setExpanded must be called there too.
     */
    public final MutableLiveData<Boolean> expanded = new MutableLiveData<>();
    private final int id;
    private final String title;
    private final ItemClickListener listener;

    public FilterHeaderItem(int id, String title, boolean expanded, ItemClickListener listener) {
        this.id = id;
        this.title = title;
        this.listener = listener;
        this.expanded.setValue(expanded);
    }

    @Override
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setExpanded(boolean value) {
        expanded.setValue(value);
    }

    public void onClick() {
        if (listener != null) {
            listener.onItemClick(this);
        }
    }
}
