/*
 * A row model for a plain text label: an id and a title, both fixed at construction.
 * SectionHeaderItem reuses it for section titles.
 */
package com.fenvaza.mallcomm.items.views;

import com.fenvaza.mallcomm.core.Identifiable;

/**
 * A plain text label between list rows (item_view_label_plain), e.g. "View more offers".
 */
public class SectionHeader implements Identifiable {
    private final int id;
    private final String title;

    public SectionHeader(int id, String title) {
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
