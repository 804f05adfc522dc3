/*
 * Reads a channel's key and title from a JSON object. Because toString returns the key, joining an
 * AppChannel into a string gives its key, never its title.
 */
package com.fenvaza.mallcomm.api.stream;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONObject;

/**
 * A consumer type (app channel) a user registers under, e.g. shopper or staff: its API key and
 * display title. toString gives the key, as the API parameter app_channel expects.
 */
public class AppChannel {
    public final String key;
    public final String title;

    public AppChannel(JSONObject json) {
        key = JsonUtils.getString(json, "key", "");
        title = JsonUtils.getString(json, "title", "");
    }

    @Override
    public String toString() {
        return key;
    }
}
