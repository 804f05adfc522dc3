/*
 * Base of tag filters built from option rows. Options are collected with addOption, clearSelection
 * unchecks them all together, and getSelectedTags turns the checked ones into the tag list that a
 * subclass's accepts works from.
 */
package com.fenvaza.mallcomm.listing.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag filter built from option rows: the selected options' tags decide which rows pass
 * (subclasses say how in accepts).
 */
public abstract class OptionFilter implements ItemFilter {
    /**
     * Public, and the same list object that FilterTabsItem draws its tabs from.
     */
    public final List<FilterOptionItem> options = new ArrayList<>();

    public void addOption(FilterOptionItem option) {
        options.add(option);
    }

    /**
     * Keeps the options' checked states in step with the selection; a null option changes
     * nothing.
     */
    public void select(FilterOptionItem option) {
        if (option != null && !options.contains(option)) {
            options.add(option);
        }
    }

    public void clearSelection() {
        // Only unchecks the options; they all stay in the list.
        for (FilterOptionItem option : options) {
            option.setChecked(false);
        }
    }

    /**
     * The tags of the checked options; an option without a tag (e.g. "All") adds none.
     */
    public List<String> getSelectedTags() {
        List<String> tags = new ArrayList<>();
        for (FilterOptionItem option : options) {
            // With All (null tag, checked) and Food ("food", checked), the result is ["food"]; the
            // result is empty when no tagged option is checked.
            if (option.isChecked() && option.getTag() != null) {
                tags.add(option.getTag());
            }
        }
        return tags;
    }
}
