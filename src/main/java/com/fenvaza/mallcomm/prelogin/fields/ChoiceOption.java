/*
 * Pairs the label an option shows with the value it sends.
 */
package com.fenvaza.mallcomm.prelogin.fields;

/**
 * One option of a ChoiceField: the label shown and the value sent.
 */
public class ChoiceOption {
    public final String label;
    public final String value;

    public ChoiceOption(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
