/*
 * Reads a section's id, name and "items" array at construction and exposes the items as a plain
 * list of ProductSectionItem.
 */
package com.fenvaza.mallcomm.api.services.ordering.types.product;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.services.types.Optional;

import org.json.JSONObject;

import java.util.List;

/**
 * A section of optional add-ons of a product (e.g. extra toppings); any number may be chosen.
 */
public class ProductSection {
    private final int id;
    private final String name;
    private final List<ProductSectionItem> items;

    public ProductSection(JSONObject json) {
        id = JsonUtils.getInt(json, "id", 0);
        name = JsonUtils.getString(json, "name", "");
        // Optional.parse builds the wrapper and getItems takes its list straight away, so this
        // class holds a List where option groups hold an Optional.
        items = Optional.parse(JsonUtils.getArray(json, "items"), ProductSectionItem::new).getItems();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ProductSectionItem> getItems() {
        return items;
    }
}
