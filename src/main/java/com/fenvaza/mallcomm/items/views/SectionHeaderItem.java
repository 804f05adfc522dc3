/*
 * Carries the same id and title as SectionHeader, as a separate type that is told apart from plain
 * labels.
 */
package com.fenvaza.mallcomm.items.views;

/**
 * The title row of a section of a grouped list (item_view_label_section), e.g. "OFFERS" in the
 * favourites.
 */
public class SectionHeaderItem extends SectionHeader {
    public SectionHeaderItem(int id, String title) {
        super(id, title);
    }
}
