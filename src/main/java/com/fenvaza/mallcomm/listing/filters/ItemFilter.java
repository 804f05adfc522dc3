/*
 * A single predicate over list rows; FilterSet joins several of them with AND.
 */
package com.fenvaza.mallcomm.listing.filters;

import com.fenvaza.mallcomm.lists.core.PageItem;

/**
 * Decides whether a row stays visible in a filtered list.
 */
public interface ItemFilter {
    boolean accepts(PageItem item);
}
