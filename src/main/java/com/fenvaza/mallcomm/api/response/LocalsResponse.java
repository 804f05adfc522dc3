/*
 * Turns the reply's JSON array into CentreInfo entries, one for each object element, in server
 * order. Elements that are not objects are skipped, and a missing array gives an empty list.
 */
package com.fenvaza.mallcomm.api.response;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.stream.CentreInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of locals (stores and units) from locals or organisations/get*, in server order.
 */
public class LocalsResponse {
    private final List<CentreInfo> locals = new ArrayList<>();

    public LocalsResponse(ApiResponse response) {
        JSONArray array = response.getJsonArray();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = JsonUtils.getObject(array, i);
                if (json != null)
                    locals.add(new CentreInfo(json));
            }
        }
    }

    /**
     * Returns the internal list, not a copy, so changes made by a caller show here too.
     */
    public List<CentreInfo> getLocals() {
        return locals;
    }
}
