/*
 * Lets each row decide its own matches. Only matches must be written; the other two checks default
 * to no match.
 */
package com.fenvaza.mallcomm.core;

/**
 * A row that can be matched by search text and by filter tags.
 */
public interface SearchFilter {
    /**
     * True when the row matches the search text; a null text matches every row.
     */
    boolean matches(String text);

    /**
     * True when the row's free text (beyond its title) contains the text.
     */
    default boolean matchesText(String text) {
        // By default a row has no extra text, so it never matches here.
        return false;
    }

    default boolean hasTag(String tag) {
        // By default a row carries no tags.
        return false;
    }
}
