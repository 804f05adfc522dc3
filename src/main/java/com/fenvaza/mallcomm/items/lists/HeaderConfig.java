package com.fenvaza.mallcomm.items.lists;

/**
 * A collapsible part of a list header that can be opened and closed.
 */
public interface HeaderConfig {
    /**
     * Opens a closed part or closes an open one; gives the new state (true = open).
     */
    boolean toggleExpanded();
}
