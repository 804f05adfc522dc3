package com.fenvaza.mallcomm.lists.core;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.n;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;

/**
 * list screen background, either the default item list drawable or a solid colour.
 */
public class ItemListBackground {

    private n<Drawable> background = new n<>();

    public ItemListBackground() {
        background.m(MallcommApplication.getDrawable2(R.drawable.item_list_background));
    }

    public ItemListBackground(int color) {
        background.m(new ColorDrawable(color));
    }

    public n<Drawable> getBackground() {
        return background;
    }
}
