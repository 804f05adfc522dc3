/*
 * Holds one menu category read from a JSON object, with its products parsed into Product objects.
 * A missing id becomes 0 and missing text keys become empty strings, while the image URL stays
 * null when absent.
 */
package com.fenvaza.mallcomm.services.ordering.food.model.menu;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.api.services.ordering.types.product.Product;
import com.fenvaza.mallcomm.services.types.Optional;

import org.json.JSONObject;

import java.util.List;

/**
 * A category of a food menu (e.g. "Pizzas") with its products.
 */
public class OptionGroup {
    private final int id;
    private final String name;
    private final String description;
    private final String imageUrl;
    private final List<Product> products;

    public OptionGroup(JSONObject json) {
        id = JsonUtils.getInt(json, "id", 0);
        name = JsonUtils.getString(json, "name", "");
        description = JsonUtils.getString(json, "description", "");
        imageUrl = JsonUtils.getStringOrNull(json, "image_url");
        // Optional.parse skips entries that are not objects, and getItems gives an unmodifiable
        // list, so callers cannot add or remove products through getProducts.
        products = Optional.parse(JsonUtils.getArray(json, "products"), Product::new).getItems();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Product> getProducts() {
        return products;
    }
}
