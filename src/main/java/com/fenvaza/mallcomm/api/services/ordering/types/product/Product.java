/*
 * Reads one product object into typed fields at construction and keeps the source JSON so it can
 * be sent back unchanged. The price, option groups and sections are parsed by their own classes.
 * The groups and sections are each wrapped in an Optional that Optional.parse builds from its
 * array. No field changes after construction.
 */
package com.fenvaza.mallcomm.api.services.ordering.types.product;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.services.types.Optional;

import org.json.JSONObject;

/**
 * A product of a food menu: its name and code, its base price, the option groups the customer
 * must choose from (one option each, e.g. a size) and the sections of optional add-ons.
 */
public class Product {
    /** A price in the minor unit of the menu currency, with the label the API formats for it. */
    public static class Price {
        private final long value;
        private final String label;

        public Price(JSONObject json) {
            // A null object or a missing value gives 0, since optLong returns its fallback in that
            // case.
            value = json != null ? json.optLong("value", 0L) : 0L;
            label = JsonUtils.getString(json, "label", "");
        }

        public long getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * The same object passed in is kept, so changes made to it later show in toJson.
     */
    private final JSONObject json;
    private final int id;
    private final String name;
    private final String code;
    private final String title;
    private final String description;
    private final String imageUrl;
    private final Price price;
    private final Optional<ProductOptionGroup> optionGroups;
    private final Optional<ProductSection> sections;

    public Product(JSONObject json) {
        this.json = json;
        id = JsonUtils.getInt(json, "id", 0);
        name = JsonUtils.getString(json, "name", "");
        code = JsonUtils.getString(json, "code", "");
        title = JsonUtils.getString(json, "title", "");
        description = JsonUtils.getString(json, "description", "");
        imageUrl = JsonUtils.getStringOrNull(json, "image_url");
        // Price accepts a null object and then holds a value of 0.
        price = new Price(JsonUtils.getObjectOrNull(json, "price"));
        // Optional.parse turns each element of the array into its type through the constructor
        // reference passed to it.
        optionGroups = Optional.parse(JsonUtils.getArray(json, "option_groups"), ProductOptionGroup::new);
        sections = Optional.parse(JsonUtils.getArray(json, "sections"), ProductSection::new);
    }

    /** The object this product was read from, sent back with basket lines. */
    public JSONObject toJson() {
        return json;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Price getPrice() {
        return price;
    }

    public Optional<ProductOptionGroup> getOptionGroups() {
        return optionGroups;
    }

    public Optional<ProductSection> getSections() {
        return sections;
    }
}
