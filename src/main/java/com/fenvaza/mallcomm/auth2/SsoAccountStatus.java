/*
 * Decides from a reply whether an SSO account exists, treating a missing or failed reply as no.
 */
package com.fenvaza.mallcomm.auth2;

import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.sso.SsoEmailCheck;

/**
 * Reads the reply of SsoManager.checkSsoAccount.
 */
public class SsoAccountStatus {
    /**
     * The server knows an SSO account for the address. An address off the SSO domains is not
     * asked about (checkSsoAccount answers at once): not an SSO account.
     */
    public static boolean isSuccess(ApiResponse<?> response) {
        if (response == null || !response.isSuccess())
            return false;
        Object value = response.getValue();
        // Only an SsoEmailCheck with exists set means yes. Any other value, or no value at all,
        // counts as no account.
        return value instanceof SsoEmailCheck && ((SsoEmailCheck) value).exists;
    }
}
