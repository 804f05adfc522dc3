/*
 * Immutable pair set once in the constructor: a success flag read through isSuccess, and the
 * signed-in profile that callers read directly.
 */
package com.fenvaza.mallcomm.api.auth;

import com.fenvaza.mallcomm.stream.Profile;

/**
 * The outcome of a sign-in that leads into registration: whether it worked and who signed in.
 */
public class AuthResult {
    public final Profile user;
    private final boolean success;

    public AuthResult(boolean success, Profile user) {
        this.success = success;
        this.user = user;
    }

    public boolean isSuccess() {
        return success;
    }
}
