package com.fenvaza.mallcomm.api.services.ordering.types.product;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONObject;

/**
 * One add-on of a product section, with its price (minor units).
 */
public class ProductSectionItem {
    private final int id;
    private final String name;
    private final long price;

    public ProductSectionItem(JSONObject json) {
        id = JsonUtils.getInt(json, "id", 0);
        name = JsonUtils.getString(json, "name", "");
        price = json != null ? json.optLong("price", 0L) : 0L;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }
}
