/*
 * Defines a form field filled by picking from fixed options. Picks are kept as indices in the
 * order they were made. Each pick rebuilds the text from the labels; getValue builds the value
 * from the option values. In single choice a pick replaces the previous one; in multi choice it
 * toggles that option.
 */
package com.fenvaza.mallcomm.prelogin.fields;

import java.util.ArrayList;
import java.util.List;

/**
 * A field filled by picking from options (gender, centre, local). The text shows the chosen
 * labels; the value is the chosen option values, comma separated. A listener hears each pick.
 */
public class ChoiceField extends FormField {

    /** Told about a picked option, e.g. to remember the chosen centre. */
    public interface OnSelectListener {
        void onSelected(int index, ChoiceOption option);
    }

    private final String title;
    private final ChoiceOption[] options;
    private final boolean multiChoice;
    /**
     * Indices into options, in pick order, which is also the order of the text and the value.
     */
    private final List<Integer> selected = new ArrayList<>();
    private OnSelectListener listener;

    public ChoiceField(String name, String title, ChoiceOption[] options, boolean multiChoice) {
        super(name, Type.Text, title, title);
        this.title = title;
        this.options = options;
        this.multiChoice = multiChoice;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public ChoiceOption[] getOptions() {
        return options;
    }

    public boolean isMultiChoice() {
        return multiChoice;
    }

    /** Picks the option; in a multi choice a second pick of the same option drops it. */
    public void select(int index) {
        // An out-of-range index changes nothing and the listener is not told.
        if (index < 0 || index >= options.length)
            return;
        // The index is boxed so that remove takes the Integer overload and removes the value.
        // Otherwise remove(int) would drop whatever sits at that position: with [2, 0], dropping 0
        // would remove the 2.
        Integer position = index;
        // In single choice the old pick is cleared first, so picking the same option again keeps
        // it selected.
        if (!multiChoice)
            selected.clear();
        if (multiChoice && selected.contains(position))
            selected.remove(position);
        else
            selected.add(position);

        // The text is rebuilt from scratch; for example, picking C and then A in multi choice
        // gives "C, A".
        StringBuilder labels = new StringBuilder();
        for (int i : selected) {
            if (labels.length() > 0)
                labels.append(", ");
            labels.append(options[i].label);
        }
        getText().setValue(labels.toString());
        // The listener is told even when a multi-choice pick has just removed the option.
        if (listener != null)
            listener.onSelected(index, options[index]);
    }

    /** Picks the option with this value, if any (to show a value loaded from the server). */
    public void selectValue(String value) {
        // Only the first option with that value is picked; with no match, or a null value, nothing
        // changes and any earlier pick stays.
        for (int i = 0; i < options.length; i++)
            if (options[i].value.equals(value)) {
                select(i);
                return;
            }
    }

    @Override
    public String getValue() {
        // The values use the same order as the labels but are joined without spaces, so the
        // example above sends "c,a" when those are the option values.
        StringBuilder values = new StringBuilder();
        for (int i : selected) {
            if (values.length() > 0)
                values.append(",");
            values.append(options[i].value);
        }
        return values.toString();
    }

    @Override
    public void clear() {
        // The picks are dropped before the base clear, so getValue returns "" afterwards.
        selected.clear();
        super.clear();
    }
}
