/*
 * Reads one alert object into public fields, falling back to empty strings, zero or null when keys
 * are missing. It also turns an array of such objects into a list that drops entries without a
 * positive id.
 */
package com.fenvaza.mallcomm.alerts;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One in-app alert from the alerts endpoint: the dialog's texts and image, and what its positive
 * button does (actionType 1 logout, 2 open category, 3 save stream item, 4 terms, 5 store page,
 * 6 my profile) with the category, stream item and raw payload it may need.
 */
public class AlertData {
    public int id;
    public String title = "";
    public String message = "";
    public String positiveText = "";
    public String negativeText = "";
    public int actionType;
    public Category category;
    public StreamItem streamItem;
    public JSONObject payload;
    public boolean showImage;
    public String imageUrl = "";

    public AlertData(JSONObject json) {
        id = JsonUtils.getInt(json, "id", 0);
        title = JsonUtils.getString(json, "title", "");
        message = JsonUtils.getString(json, "message", "");
        positiveText = JsonUtils.getString(json, "positive_text", "");
        negativeText = JsonUtils.getString(json, "negative_text", "");
        actionType = JsonUtils.getInt(json, "action_type", 0);
        category = Category.parse(JsonUtils.getObject(json, "category"));
        payload = JsonUtils.getObject(json, "payload");
        // The stream item sits inside the payload under "stream"; with no payload there is none.
        streamItem = payload != null ? StreamItem.parse(JsonUtils.getObject(payload, "stream")) : null;
        imageUrl = JsonUtils.getString(json, "image", "");
        // When show_image is absent it follows the image URL: "a.png" gives true and an empty URL
        // gives false; an explicit value always wins.
        showImage = JsonUtils.optBoolean(json, "show_image", !imageUrl.isEmpty());
    }

    /** The alerts of the array; entries without an id are left out. */
    public static List<AlertData> parseList(JSONArray array) {
        List<AlertData> alerts = new ArrayList<>();
        // A null array yields an empty list rather than failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = JsonUtils.getObject(array, i);
            if (json != null) {
                AlertData alert = new AlertData(json);
                // The id defaults to 0, so this also drops entries whose id is zero or negative.
                if (alert.id > 0)
                    alerts.add(alert);
            }
        }
        return alerts;
    }
}
