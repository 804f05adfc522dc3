/*
 * Keeps the reply's result object and hands out the object value stored under a given key.
 */
package com.fenvaza.mallcomm.api.stream.config;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONObject;

/**
 * The white-label settings asked for by key (app_config/whitelabel?keys=...): the reply's result
 * object, one entry per key.
 */
public class WhitelabelConfig {
    private final JSONObject values;

    public WhitelabelConfig(ApiResponse response) {
        JSONObject result = response.getResultObject();
        // A missing result object is replaced by an empty one, so getObject always has an object
        // to look in and every key then gives null.
        values = result != null ? result : new JSONObject();
    }

    /** The setting's object value, or null. */
    public JSONObject getObject(String key) {
        return JsonUtils.getObject(values, key);
    }
}
