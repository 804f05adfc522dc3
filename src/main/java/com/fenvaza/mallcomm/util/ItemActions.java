/*
 * Supplies one shared empty Identifiable whose id is 0.
 */
package com.fenvaza.mallcomm.util;

import com.fenvaza.mallcomm.core.Identifiable;

/**
 * Stand-in selections for when there is no item.
 */
public class ItemActions {
    /**
     * Created once, so every empty() call returns the same object.
     */
    private static final Identifiable EMPTY = () -> 0;

    /**
     * The empty selection: an item with id 0.
     */
    public static Identifiable empty() {
        return EMPTY;
    }
}
