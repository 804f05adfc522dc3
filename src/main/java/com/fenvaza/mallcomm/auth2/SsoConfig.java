/*
 * Reads the SSO section of the white-label config once, in the constructor, into fields that are
 * fixed from then on and that the getters hand out.
 */
package com.fenvaza.mallcomm.auth2;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.api.stream.config.WhitelabelConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SSO settings from the white-label config (key "sso"): the e-mail domains that sign in
 * through SSO and whether the app's own login and signup stay open.
 */
public class SsoConfig {
    private static final String CONFIG_KEY = "sso";

    private final List<String> domains;
    private final boolean loginEnabled;
    private final boolean signupEnabled;

    public SsoConfig(WhitelabelConfig config) {
        JSONObject json = config.getObject(CONFIG_KEY);
        // The fresh empty list is the fallback when no domain list can be read.
        domains = JsonUtils.getStringList(json, "domains", new ArrayList<>());
        // Both switches default to true, so a config without them keeps the app's own login and
        // signup open.
        loginEnabled = JsonUtils.optBoolean(json, "login_enabled", true);
        signupEnabled = JsonUtils.optBoolean(json, "signup_enabled", true);
    }

    public static String getConfigKey() {
        return CONFIG_KEY;
    }

    public List<String> getDomains() {
        return domains;
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public boolean isSignupEnabled() {
        return signupEnabled;
    }
}
