/*
 * Reads the "exists" flag from an SSO email-check reply, treating a missing flag or a missing
 * result object as no account.
 */
package com.fenvaza.mallcomm.sso;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;

/**
 * The reply of profiles/sso_check_email: whether the address has an SSO account.
 */
public class SsoEmailCheck {
    public final boolean exists;

    public SsoEmailCheck(ApiResponse response) {
        exists = JsonUtils.optBoolean(response.getResultObject(), "exists", false);
    }
}
