/*
 * Parses a delivery region from API JSON: its code, a display name that falls back to the code,
 * and the postcodes it covers.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.checkout;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.services.types.Optional;

import org.json.JSONObject;

import java.util.List;

/**
 * A region the store delivers to, with the postcodes it covers.
 */
public class DeliveryRegion {
    private final String code;
    private final String name;
    private final List<DeliveryPostcode> postcodes;

    public DeliveryRegion(JSONObject json) {
        code = JsonUtils.getString(json, "code", "");
        name = JsonUtils.getString(json, "name", code);
        // Each element of the "postcodes" array is read through the DeliveryPostcode constructor;
        // OrderAdditions builds its regions the same way.
        postcodes = Optional.parse(JsonUtils.getArray(json, "postcodes"), DeliveryPostcode::new).getItems();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<DeliveryPostcode> getPostcodes() {
        return postcodes;
    }
}
