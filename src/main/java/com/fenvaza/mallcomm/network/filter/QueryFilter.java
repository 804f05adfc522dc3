/*
 * Holds one query condition and prints it as name=value.
 */
package com.fenvaza.mallcomm.network.filter;

/**
 * One name=value condition added to an API query, e.g. "categoryid=12".
 */
public class QueryFilter {
    private final String name;
    private final String value;

    public QueryFilter(String name, Object value) {
        this.name = name;
        // String.valueOf turns any value into text, so a null value becomes the text "null" and 12
        // becomes "12".
        this.value = String.valueOf(value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
