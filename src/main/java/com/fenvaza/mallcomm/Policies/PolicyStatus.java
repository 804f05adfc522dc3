/*
 * fromJson reads one server entry. The boolean constructor builds a status with no server data, so
 * policyId is 0 and text is empty.
 */
package com.fenvaza.mallcomm.Policies;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONObject;

/**
 * What the server says about one policy for the user (policies/get_multiple_update_status): its
 * id and text, whether the current version is accepted, and whether it is approved.
 */
public class PolicyStatus {
    public int policyId;
    public String text = "";
    public boolean accepted;
    public boolean approved;

    /** A status known only locally: accepted and approved alike. */
    public PolicyStatus(boolean accepted) {
        this.accepted = accepted;
        this.approved = accepted;
    }

    public static PolicyStatus fromJson(JSONObject json) {
        PolicyStatus status = new PolicyStatus(JsonUtils.getBoolean(json, "accepted"));
        // approved falls back to accepted when the key is absent, so {"accepted":true} also gives
        // approved true.
        status.approved = JsonUtils.optBoolean(json, "approved", status.accepted);
        // policyid is used first, then id, then 0.
        status.policyId = JsonUtils.getInt(json, "policyid", JsonUtils.getInt(json, "id", 0));
        status.text = JsonUtils.getString(json, "text", "");
        return status;
    }
}
