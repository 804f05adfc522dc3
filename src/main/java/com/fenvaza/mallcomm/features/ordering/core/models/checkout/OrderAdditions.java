/*
 * Holds the delivery regions the store offers, read from the "regions" array. The no-argument
 * constructor gives an empty list, which makes DeliveryAddress skip its single-region preselect.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.checkout;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.services.types.Optional;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * What the store adds to an order before payment: the regions (and their postcodes) it delivers
 * to. Empty until the additions are loaded.
 */
public class OrderAdditions {
    private final List<DeliveryRegion> regions;

    public OrderAdditions() {
        // An immutable empty list, so a default instance can be read but not filled.
        regions = Collections.emptyList();
    }

    public OrderAdditions(JSONObject json) {
        regions = Optional.parse(JsonUtils.getArray(json, "regions"), DeliveryRegion::new).getItems();
    }

    public List<DeliveryRegion> getRegions() {
        return regions;
    }

    /** The region with this code, or null. */
    public DeliveryRegion findRegion(String code) {
        for (DeliveryRegion region : regions) {
            // A linear search by exact, case-sensitive code; the first match wins.
            if (region.getCode().equals(code)) {
                return region;
            }
        }
        return null;
    }
}
