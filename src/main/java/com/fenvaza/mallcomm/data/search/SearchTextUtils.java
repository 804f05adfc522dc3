/*
 * Static, stateless string helpers. Each method handles null inputs instead of throwing, and
 * parseMimeTypes reuses splitTags, so joined mime lists and tag lists split the same way.
 */
package com.fenvaza.mallcomm.data.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Small text helpers for search and tagging: case-insensitive matching, tag splitting, mime type
 * lists carried as one string, and log-friendly truncation.
 */
public class SearchTextUtils {

    /**
     * Case-insensitive; a null text never matches, an empty query always does.
     */
    public static boolean containsText(String text, String query) {
        if (text == null || query == null) {
            return false;
        }
        // Both sides are lower-cased in the default locale, so ("Coffee Shop", "shop") matches; a
        // null query returns false, as a null text does.
        return text.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }

    /**
     * Each entry may hold several comma-separated tags; they are trimmed and empty ones dropped.
     * The result is a new list the caller may change, e.g. ["a, b", "c"] gives [a, b, c].
     */
    public static List<String> splitTags(List<String> values) {
        List<String> tags = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                if (value == null) {
                    continue;
                }
                // Null entries are skipped, so [null, " a ,, b"] gives [a, b].
                for (String tag : value.split(",")) {
                    String trimmed = tag.trim();
                    if (!trimmed.isEmpty()) {
                        tags.add(trimmed);
                    }
                }
            }
        }
        return tags;
    }

    /**
     * Reads a list written by joinMimeTypes; null or empty gives an empty list.
     */
    public static List<String> parseMimeTypes(String joined) {
        if (joined == null || joined.trim().isEmpty()) {
            return new ArrayList<>();
        }
        // Any entry that holds a comma is split. ["image/png", "text/plain"] joins to
        // "image/png,text/plain" and parses back to the same two entries.
        return splitTags(Arrays.asList(joined));
    }

    public static String joinMimeTypes(List<String> mimeTypes) {
        return mimeTypes == null ? "" : String.join(",", mimeTypes);
    }

    /**
     * Cuts the text to at most length characters, e.g. ("DAILY", 3) gives "DAI".
     */
    public static String truncate(String text, int length) {
        // A null text is returned as null, and a negative length makes substring throw.
        if (text == null || text.length() <= length) {
            return text;
        }
        return text.substring(0, length);
    }

    public static String orDefault(String value, String defaultValue) {
        // Only null is replaced; an empty value is kept as it is.
        return value != null ? value : defaultValue;
    }
}
