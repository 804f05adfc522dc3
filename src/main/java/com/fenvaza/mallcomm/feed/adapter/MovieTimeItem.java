/*
 * Wraps one showing time as a pickable toggle row, labelled with the time text and drawn in black.
 */
package com.fenvaza.mallcomm.feed.adapter;

import android.graphics.Color;

import com.fenvaza.mallcomm.common.ui.toggle.model.ToggleItemLabel;

/**
 * One showing time of a film, which the user can pick (item_movie_time).
 */
public class MovieTimeItem extends ToggleItemViewModel {
    public MovieTimeItem(int id, String time) {
        super(id, new ToggleItemLabel(time), new ToggleItemStyle(Color.BLACK));
    }
}
