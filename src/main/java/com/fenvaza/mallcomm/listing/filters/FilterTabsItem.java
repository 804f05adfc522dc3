/*
 * Wraps an OptionFilter as a tab-strip row. The tabs are the filter's own options list.
 * onTabSelected maps a tab index to its option and hands that option, not this row, to the
 * listener.
 */
package com.fenvaza.mallcomm.listing.filters;

import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.items.views.listeners.ItemClickListener;

import java.util.List;

/**
 * A row of tabs, one per filter option; selecting a tab goes to the listener with its option.
 */
public class FilterTabsItem implements Identifiable {
    private final int id;
    private final OptionFilter filter;
    private final ItemClickListener listener;

    public FilterTabsItem(int id, OptionFilter filter, ItemClickListener listener) {
        this.id = id;
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public int getId() {
        return id;
    }

    public List<FilterOptionItem> getOptions() {
        // Returns the filter's live list, so options added to the filter later appear here too.
        return filter.options;
    }

    public void onTabSelected(int index) {
        // Out-of-range indexes are ignored: with three options, index 3 or -1 does nothing.
        if (listener != null && index >= 0 && index < filter.options.size()) {
            listener.onItemClick(filter.options.get(index));
        }
    }
}
