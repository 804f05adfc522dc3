/*
 * Reads the boolean "exists" from the reply's result object with false as the fallback, so an
 * absent flag counts as an unused address.
 */
package com.fenvaza.mallcomm.api.response;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;

/**
 * The reply of profiles/check_email: whether an account already uses the address.
 */
public class EmailCheckResponse {
    public final boolean exists;

    public EmailCheckResponse(ApiResponse response) {
        exists = JsonUtils.optBoolean(response.getResultObject(), "exists", false);
    }
}
