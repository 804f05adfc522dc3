/*
 * Reads two independent flags from the result object, each false when absent. The third state,
 * neither attending nor declined, is both flags being false.
 */
package com.fenvaza.mallcomm.api.response;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONObject;

/**
 * The user's RSVP state for one event (events/single_attending): attending, declined, or neither.
 */
public class RsvpStatus {
    private final boolean attending;
    private final boolean declined;

    public RsvpStatus(ApiResponse response) {
        JSONObject result = response.getResultObject();
        attending = JsonUtils.optBoolean(result, "attending", false);
        declined = JsonUtils.optBoolean(result, "declined", false);
    }

    public boolean isAttending() {
        return attending;
    }

    public boolean isDeclined() {
        return declined;
    }
}
