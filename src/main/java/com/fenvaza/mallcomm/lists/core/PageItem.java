/*
 * An immutable row record pairing a view type and id with the object shown; getAs gives typed
 * access without risking a cast failure.
 */
package com.fenvaza.mallcomm.lists.core;

/**
 * One row of a list: the view type that draws it, a stable id, and the object it shows.
 */
public class PageItem {
    /** A row with nothing to show, drawn by the placeholder view type 0. */
    public static final PageItem EMPTY = new PageItem(0, 0, null);

    public final int viewType;
    public final int id;
    private final Object item;

    public PageItem(int viewType, int id, Object item) {
        this.viewType = viewType;
        this.id = id;
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    /**
     * The shown object as the given type, or null when it is not one.
     */
    public <T> T getAs(Class<T> type) {
        // Also returns null when the item is null, since isInstance(null) is false.
        return type.isInstance(item) ? type.cast(item) : null;
    }
}
