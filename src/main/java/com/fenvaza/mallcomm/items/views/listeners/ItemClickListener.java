/*
 * A single-method callback; ListController passes it the tapped row's item object.
 */
package com.fenvaza.mallcomm.items.views.listeners;

/**
 * Told when a list row (the item it shows) is tapped.
 */
public interface ItemClickListener {
    void onItemClick(Object item);
}
