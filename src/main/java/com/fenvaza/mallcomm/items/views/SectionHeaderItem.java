package com.fenvaza.mallcomm.items.views;

import com.fenvaza.mallcomm.core.Identifiable;

/**
 * The title row of a section of a grouped list (item_view_label_section), e.g. "OFFERS" in the
 * favourites.
 */
public class SectionHeaderItem implements Identifiable {
    private final int id;
    private final String title;

    public SectionHeaderItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
