/*
 * The callback that SsoLogin calls only when the sign-in could not start.
 */
package com.fenvaza.mallcomm.auth2;

/**
 * Told when an SSO login could not go ahead.
 */
public interface SsoLoginListener {
    void onCancel();
}
