/*
 * A button row with a fixed id and title. onClick forwards the row itself to the click listener,
 * so the listener can tell which button was tapped by its id.
 */
package com.fenvaza.mallcomm.listing.filters;

import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.items.views.listeners.ItemClickListener;

/**
 * A button row of the filter header (e.g. "Show all"); a tap goes to the listener.
 */
public class FilterButtonItem implements Identifiable {
    private final int id;
    private final String title;
    private final ItemClickListener listener;

    public FilterButtonItem(int id, String title, ItemClickListener listener) {
        this.id = id;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void onClick() {
        // A button built without a listener ignores taps instead of failing.
        if (listener != null) {
            listener.onItemClick(this);
        }
    }
}
