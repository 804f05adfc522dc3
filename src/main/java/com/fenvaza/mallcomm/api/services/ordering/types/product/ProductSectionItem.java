/*
 * Parses exactly like ProductOption, through its constructor; the subclass only gives add-ons
 * their own type.
 */
package com.fenvaza.mallcomm.api.services.ordering.types.product;

import org.json.JSONObject;

/**
 * One add-on of a product section, with its price (minor units).
 */
public class ProductSectionItem extends ProductOption {
    public ProductSectionItem(JSONObject json) {
        super(json);
    }
}
