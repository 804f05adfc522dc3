/*
 * Keeps a section's rows and its collapsed state. Every add, clear and toggle calls notifyChanged
 * on the owning ListFilter, so the list showing that filter rebuilds its rows.
 */
package com.fenvaza.mallcomm.items.lists;

import com.fenvaza.mallcomm.lists.core.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of rows in a list. A collapsed section shows only its first row (its header).
 */
public class ItemSection implements HeaderConfig {
    private final ListFilter owner;
    private final List<PageItem> items = new ArrayList<>();
    /**
     * Sections start expanded.
     */
    private boolean expanded = true;

    ItemSection(ListFilter owner) {
        this.owner = owner;
    }

    public void add(PageItem item) {
        items.add(item);
        owner.notifyChanged();
    }

    public void clear() {
        items.clear();
        owner.notifyChanged();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean toggleExpanded() {
        expanded = !expanded;
        owner.notifyChanged();
        return expanded;
    }

    List<PageItem> getVisibleItems() {
        if (!expanded && !items.isEmpty()) {
            // Returns a view of the list, not a copy. For example, three rows collapsed give just
            // the first, and an empty section gives its empty list whether collapsed or not.
            return items.subList(0, 1);
        }
        return items;
    }
}
