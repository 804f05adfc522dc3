/*
 * Parses a review from an API response's result object or from a JSON object into public fields.
 * Missing keys keep the initial values: 0 for the ids and rating, "" for the strings. isReviewed()
 * decides from the rating alone whether a review already exists.
 */
package com.fenvaza.mallcomm.stream;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONObject;

/**
 * A review of a stream item (from "reviews/alert" or "reviews/stream_get"): the item it is for,
 * the prompt shown, and the rating (1-5, 0 for none yet) and comment already given.
 */
public class Review {
    public int streamId;
    public String title = "";
    public String message = "";
    public int rating;
    public String comment = "";

    public Review(ApiResponse response) {
        this(response.getResultObject());
    }

    public Review(JSONObject json) {
        // The key is "streamid", without an underscore; a missing key leaves streamId at 0.
        streamId = JsonUtils.getInt(json, "streamid", streamId);
        title = JsonUtils.getStringWithDefault(json, "title", title);
        message = JsonUtils.getStringWithDefault(json, "message", message);
        // A missing rating stays 0, which isReviewed treats as not yet rated.
        rating = JsonUtils.getInt(json, "rating", rating);
        comment = JsonUtils.getStringWithDefault(json, "comment", comment);
    }

    /**
     * True once the user has rated the item, so the dialog offers to remove the review.
     */
    public boolean isReviewed() {
        // Only a positive rating counts, so 0 or any negative value means not reviewed.
        return rating > 0;
    }
}
