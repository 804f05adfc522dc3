/*
 * Builds the list of centres from the reply's JSON array. Only elements that are objects with a
 * positive id are kept, and the list is read through getCount and getCentres.
 */
package com.fenvaza.mallcomm.api.model.centres.response;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The centres of the app (centres/app_centres), in server order.
 */
public class CentreList {
    private final List<Centre> centres = new ArrayList<>();

    public CentreList(ApiResponse response) {
        JSONArray array = response.getJsonArray();
        // A null array fails the loop condition at once and leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = JsonUtils.getObject(array, i);
            if (json != null) {
                Centre centre = new Centre(json);
                // Entries with an id of 0 or less are skipped, so getCount can be lower than the
                // array length, e.g. 2 for three entries when one has id 0.
                if (centre.getId() > 0)
                    centres.add(centre);
            }
        }
    }

    public int getCount() {
        return centres.size();
    }

    /**
     * Returns the internal list, not a copy, so a caller's changes alter this object.
     */
    public List<Centre> getCentres() {
        return centres;
    }
}
