/*
 * Reads a group's id and name, and wraps its "options" array in an Optional of ProductOption,
 * parsed element by element at construction.
 */
package com.fenvaza.mallcomm.api.services.ordering.types.product;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.services.types.Optional;

import org.json.JSONObject;

/**
 * A choice a product requires (e.g. size or crust): exactly one of its options goes into a basket
 * line.
 */
public class ProductOptionGroup {
    private final int id;
    private final String name;
    private final Optional<ProductOption> options;

    public ProductOptionGroup(JSONObject json) {
        id = JsonUtils.getInt(json, "id", 0);
        name = JsonUtils.getString(json, "name", "");
        // Keeps the Optional wrapper rather than a plain list, whereas ProductSection unwraps its
        // items with getItems.
        options = Optional.parse(JsonUtils.getArray(json, "options"), ProductOption::new);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Optional<ProductOption> getOptions() {
        return options;
    }
}
