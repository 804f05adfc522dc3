/*
 * Wraps a read-only list parsed from a JSON array that may be absent, so callers always get a list
 * and never null. parse builds each element with a Parser the caller supplies, and the constructor
 * turns null into an empty list.
 */
package com.fenvaza.mallcomm.services.types;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list the ordering API may leave out of a response; an absent list reads as empty.
 */
public class Optional<T> {
    /** Builds one value from one JSON object of the list. */
    public interface Parser<T> {
        T parse(JSONObject json);
    }

    private final List<T> items;

    public Optional(List<T> items) {
        // The unmodifiable view stops callers from changing the list through getItems.
        this.items = items != null ? Collections.unmodifiableList(items) : Collections.<T>emptyList();
    }

    /** Parses every object of the array; a null array gives an empty list. */
    public static <T> Optional<T> parse(JSONArray array, Parser<T> parser) {
        List<T> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for entries that are not objects, so an array holding
                // an object, 5, null and another object yields two items.
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    items.add(parser.parse(json));
                }
            }
        }
        return new Optional<>(items);
    }

    public List<T> getItems() {
        return items;
    }
}
