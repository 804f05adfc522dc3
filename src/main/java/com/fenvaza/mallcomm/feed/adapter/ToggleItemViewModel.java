/*
 * Model for one on/off button row: a fixed id, label and style, plus a checked state in observable
 * LiveData that starts unchecked. Views observe getCheckedState, and toggle flips the value they
 * see.
 */
package com.fenvaza.mallcomm.feed.adapter;

import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.common.ui.toggle.model.ToggleItemLabel;
import com.fenvaza.mallcomm.core.Identifiable;

/**
 * A button row that can be switched on and off (item_movie_time), with its label and style.
 */
public class ToggleItemViewModel implements Identifiable {
    private final int id;
    private final ToggleItemLabel label;
    private final ToggleItemStyle style;
    private final MutableLiveData<Boolean> checkedState = new MutableLiveData<>(false);

    public ToggleItemViewModel(int id, ToggleItemLabel label, ToggleItemStyle style) {
        this.id = id;
        this.label = label;
        this.style = style;
    }

    @Override
    public int getId() {
        return id;
    }

    public ToggleItemLabel getLabel() {
        return label;
    }

    public ToggleItemStyle getStyle() {
        return style;
    }

    public MutableLiveData<Boolean> getCheckedState() {
        return checkedState;
    }

    public void toggle() {
        Boolean checked = checkedState.getValue();
        // A null value counts as unchecked, so toggling from null gives true; as with any LiveData
        // setValue, this must run on the main thread.
        checkedState.setValue(checked == null || !checked);
    }
}
