/*
 * Turns a list of named options into spinner labels, always with the prompt first, so the label
 * positions are shifted by one relative to the options.
 */
package com.fenvaza.mallcomm.stream;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the entries of a selection spinner: a leading prompt followed by one name per option.
 */
public class SpinnerOptions {

    /**
     * Anything a spinner can list by name.
     */
    public interface Option {
        String getName();
    }

    /**
     * The prompt comes first, so option i sits at position i + 1. Options without a name show
     * emptyName.
     */
    public static List<String> buildNames(List<? extends Option> options, String prompt, String emptyName) {
        List<String> names = new ArrayList<>();
        names.add(prompt);
        // A null list still returns a one-entry list holding only the prompt.
        if (options != null) {
            for (Option option : options) {
                String name = option.getName();
                // Null and "" names both show emptyName; for example, options named "A" and ""
                // with the prompt "Pick" give ["Pick", "A", emptyName].
                names.add(name == null || name.isEmpty() ? emptyName : name);
            }
        }
        return names;
    }
}
