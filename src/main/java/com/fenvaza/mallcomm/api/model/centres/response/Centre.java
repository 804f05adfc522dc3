/*
 * Holds one centre's numeric id and name, given directly or read from a JSON object.
 */
package com.fenvaza.mallcomm.api.model.centres.response;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONObject;

/**
 * A centre the app can register with (an entry of centres/app_centres).
 */
public class Centre {
    private final int id;
    private final String name;

    public Centre(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The fallbacks passed to JsonUtils are 0 for the id and an empty name; CentreList drops any
     * centre whose id is 0 or less.
     */
    public Centre(JSONObject json) {
        this(JsonUtils.getInt(json, "id", 0), JsonUtils.getString(json, "name", ""));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
