/*
 * Maps JSON replies, HTTP status codes and error codes onto one set of outcomes, and can wrap an
 * outcome in an empty ApiResponse.
 */
package com.fenvaza.mallcomm.data;

import org.json.JSONObject;

/**
 * The outcome of an API call. A reply with "results" is a Success; one with an error "code" maps
 * that code; no reply at all is a NetworkIssue.
 */
public enum PolicyResult {
    Success,
    NetworkIssue,
    Unknown,
    Unauthorised,
    Cancelled,
    LoginTimeOut;

    public static PolicyResult fromJson(JSONObject json) {
        if (json == null) return NetworkIssue;
        // "results" is checked before "code", so a body with both counts as a Success.
        if (json.has("results")) return Success;
        // For example, {"code":"login_timeout"} gives LoginTimeOut, and a code that is not
        // recognised gives Unknown.
        if (json.has("code")) return fromErrorCode(json.optString("code"));
        return Unknown;
    }

    public static PolicyResult fromHttpCode(int httpCode) {
        // For example, 204 is Success, 401 and 403 are both Unauthorised, and 3xx and 5xx codes
        // fall to Unknown.
        if (httpCode >= 200 && httpCode < 300) return Success;
        if (httpCode == 401 || httpCode == 403) return Unauthorised;
        if (httpCode == 440) return LoginTimeOut;
        return Unknown;
    }

    /** The API's error codes: "unauthorised" and "login_timeout"; any other code is Unknown. */
    public static PolicyResult fromErrorCode(String code) {
        // The match is case-sensitive, so "Unauthorised" with a capital U gives Unknown.
        switch (code) {
            case "unauthorised":
                return Unauthorised;
            case "login_timeout":
                return LoginTimeOut;
            default:
                return Unknown;
        }
    }

    /** A response with this status and no data, for results that need no request. */
    public <T> ApiResponse<T> toResponse() {
        // Only the status is set here; no value is attached.
        ApiResponse<T> response = new ApiResponse<>();
        response.setStatus(this);
        return response;
    }
}
