/*
 * Holds one selectable filter option: a fixed id, label and tag, plus a checked flag in LiveData
 * that a bound layout can observe. OptionFilter reads the flag and the tag to collect the selected
 * tags. Taps are only passed on to the listener, which decides whether to toggle or set the flag.
 */
package com.fenvaza.mallcomm.listing.filters;

import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.items.views.listeners.ItemClickListener;

/**
 * One filter option (a toggle or a tab): its label, the tag it filters by (null for "all") and
 * whether it is checked. A tap goes to the listener with this option.
 */
public class FilterOptionItem implements Identifiable {
    /**
     * Starts unchecked, so isChecked is false until someone sets the flag.
     */
    public final MutableLiveData<Boolean> checked = new MutableLiveData<>(false);
    private final int id;
    private final String title;
    private final String tag;
    private final ItemClickListener listener;

    public FilterOptionItem(int id, String title, String tag, ItemClickListener listener) {
        this.id = id;
        this.title = title;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public boolean isChecked() {
        // Treats an unset value as unchecked, so a null is never unboxed into an exception.
        Boolean value = checked.getValue();
        return value != null && value;
    }

    public void setChecked(boolean value) {
        checked.setValue(value);
    }

    /**
     * Reads the flag and then writes it, so two calls in a row return the flag to where it was.
     */
    public void toggleChecked() {
        setChecked(!isChecked());
    }

    public void onClick() {
        if (listener != null) {
            listener.onItemClick(this);
        }
    }
}
