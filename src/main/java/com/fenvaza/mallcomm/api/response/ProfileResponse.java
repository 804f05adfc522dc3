/*
 * Copies the id, e-mail and names out of the reply's result object into final fields when it is
 * constructed; nothing else of the reply is kept here.
 */
package com.fenvaza.mallcomm.api.response;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONObject;

/**
 * The profile part of a profiles/* reply (authenticate, get, setup): the id and contact details.
 * The full reply stays available through the ApiResponse for AppHelper.handleLogin.
 */
public class ProfileResponse {
    public final int id;
    public final String email;
    public final String firstName;
    public final String lastName;

    public ProfileResponse(ApiResponse response) {
        JSONObject result = response.getResultObject();
        // The fallbacks are 0 for the id and empty strings for the text, so an id of 0 marks a
        // result object with no usable id.
        id = JsonUtils.getInt(result, "id", 0);
        email = JsonUtils.getString(result, "email", "");
        firstName = JsonUtils.getString(result, "firstname", "");
        lastName = JsonUtils.getString(result, "lastname", "");
    }
}
