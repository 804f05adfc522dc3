/*
 * Parses one postcode entry of a delivery region; the name falls back to the code, so the picker
 * has a label even when "name" is missing.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.checkout;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONObject;

/**
 * A postcode a delivery region covers, as offered in the postcode picker.
 */
public class DeliveryPostcode {
    private final String code;
    private final String name;

    public DeliveryPostcode(JSONObject json) {
        code = JsonUtils.getString(json, "code", "");
        // Example: {"code":"P1"} with no "name" gives the name "P1".
        name = JsonUtils.getString(json, "name", code);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
