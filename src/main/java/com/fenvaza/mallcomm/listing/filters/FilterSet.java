/*
 * Combines filters with a logical AND: accepts asks each filter in the order they were added and
 * stops at the first refusal.
 */
package com.fenvaza.mallcomm.listing.filters;

import com.fenvaza.mallcomm.lists.core.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters applied to a list together: a row shows only when every filter accepts it. Adding
 * a filter that is already in the set does nothing.
 */
public class FilterSet {
    private final List<ItemFilter> filters = new ArrayList<>();

    public void addFilter(ItemFilter filter) {
        // Duplicates are found with the filters' equals, which for ordinary objects means the same
        // instance.
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void removeFilter(ItemFilter filter) {
        filters.remove(filter);
    }

    public boolean accepts(PageItem item) {
        for (ItemFilter filter : filters) {
            if (!filter.accepts(item)) {
                return false;
            }
        }
        // With no filters, every row passes.
        return true;
    }
}
