/*
 * An Identifiable spacer row that carries only the id given at construction, which getId returns.
 */
package com.fenvaza.mallcomm.items.views;

import com.fenvaza.mallcomm.core.Identifiable;

/**
 * Empty space at the end of a list (item_footer_spacer), so a floating footer does not cover the
 * last row.
 */
public class FooterSpacerItem implements Identifiable {
    private final int id;

    public FooterSpacerItem(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }
}
