/*
 * Collects rows into a fresh ListFilter section between begin() and end(). add() converts each
 * object through the adapter, and end() passes the filter to the owning fragment.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.items.lists.ItemSection;
import com.fenvaza.mallcomm.items.lists.ListFilter;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;

/**
 * Builds a list screen's rows in one pass: begin, add the row objects in order, end to show
 * them on the screen.
 */
public class ListBuilder {
    private final ItemListFragment owner;
    private final ItemAdapter adapter;
    private ListFilter content;
    private ItemSection section;

    public ListBuilder(ItemListFragment owner, ItemAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    /**
     * Replaces the filter and section, discarding rows added since the previous begin.
     */
    public void begin() {
        content = new ListFilter();
        section = content.createSection();
    }

    public void add(Object item) {
        // Starts a list on the first add when begin was never called.
        if (section == null) {
            begin();
        }
        section.add(adapter.toItemInfo(item));
    }

    public void end() {
        // end() without any add shows an empty list. end() leaves the content in place, so further
        // adds extend the same section.
        if (content == null) {
            begin();
        }
        owner.setListFilter(content);
    }
}
