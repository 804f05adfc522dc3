/*
 * Owns the ordered sections and a FilterSet. Section changes and filter changes all go through
 * notifyChanged, which runs the one change listener that a ListController sets. getItems
 * recomputes the shown rows on every call, so nothing is cached between changes.
 */
package com.fenvaza.mallcomm.items.lists;

import com.fenvaza.mallcomm.listing.filters.FilterSet;
import com.fenvaza.mallcomm.listing.filters.ItemFilter;
import com.fenvaza.mallcomm.lists.core.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a list: its sections in order, and the filters that decide which of their rows
 * show. The list controller showing it is told of every change.
 */
public class ListFilter {
    private final List<ItemSection> sections = new ArrayList<>();
    private FilterSet filters = new FilterSet();
    private Runnable changeListener;

    public ItemSection createSection() {
        // The section gets this filter as its owner, so its changes notify through here; creating
        // it notifies nothing until a row is added.
        ItemSection section = new ItemSection(this);
        sections.add(section);
        return section;
    }

    public void setFilters(FilterSet filters) {
        this.filters = filters;
        notifyChanged();
    }

    /**
     * Adds a filter on top of the current ones.
     */
    public void add(ItemFilter filter) {
        // Adds to the current FilterSet object, which may be the one passed to setFilters.
        filters.addFilter(filter);
        notifyChanged();
    }

    /**
     * Drops all sections and filters.
     */
    public void clear() {
        sections.clear();
        // A fresh FilterSet replaces the old one, so a set passed earlier through setFilters is
        // left untouched.
        filters = new FilterSet();
        notifyChanged();
    }

    /**
     * The number of rows that show.
     */
    public int size() {
        // Counts by building the filtered list, so the count always matches getItems.
        return getItems().size();
    }

    /**
     * The rows that show: each section's visible rows, in order, that every filter accepts.
     */
    public List<PageItem> getItems() {
        List<PageItem> items = new ArrayList<>();
        for (ItemSection section : sections) {
            for (PageItem item : section.getVisibleItems()) {
                // A rejected row is dropped even when it is a collapsed section's header, which
                // leaves that section showing no rows.
                if (filters.accepts(item)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Only one listener is kept; setting another replaces it, and null detaches it.
     */
    void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    void notifyChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }
}
