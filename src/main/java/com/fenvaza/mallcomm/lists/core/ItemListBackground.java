/*
 * Holds a list screen's background in observable live data, set once when constructed: either the
 * app's default item list drawable or a ColorDrawable made from a packed ARGB colour int.
 */
package com.fenvaza.mallcomm.lists.core;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;

/**
 * list screen background, either the default item list drawable or a solid colour.
 */
public class ItemListBackground {

    private MutableLiveData<Drawable> background = new MutableLiveData<>();

    public ItemListBackground() {
        background.setValue(MallcommApplication.getDrawableResource(R.drawable.item_list_background));
    }

    public ItemListBackground(int color) {
        background.setValue(new ColorDrawable(color));
    }

    /**
     * Hands out the holder itself rather than a read-only view, so any caller can also set a new
     * background on it.
     */
    public MutableLiveData<Drawable> getBackground() {
        return background;
    }
}
