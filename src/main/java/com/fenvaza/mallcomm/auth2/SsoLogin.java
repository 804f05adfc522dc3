/*
 * Hands an SSO sign-in to SsoManager and reports a refusal to the caller.
 */
package com.fenvaza.mallcomm.auth2;

import android.app.Activity;

/**
 * Starts the SSO sign-in in the browser for an SSO address; the listener hears when it cannot.
 */
public class SsoLogin {
    public static void startLogin(Activity activity, String email, SsoLoginListener listener) {
        // The listener is told only when startSsoLogin returns false. A null listener is allowed.
        if (!SsoManager.getInstance().startSsoLogin(activity, email, null) && listener != null)
            listener.onCancel();
    }
}
