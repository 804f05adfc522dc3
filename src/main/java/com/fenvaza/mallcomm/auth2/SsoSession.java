/*
 * Matches an e-mail address against a fixed list of domains.
 */
package com.fenvaza.mallcomm.auth2;

import java.util.List;
import java.util.Locale;

/**
 * Tells SSO e-mail addresses apart: those whose domain is one of the SSO domains.
 */
public class SsoSession {
    private final List<String> domains;

    public SsoSession(List<String> domains) {
        this.domains = domains;
    }

    public boolean matches(String email) {
        if (email == null)
            return false;
        int at = email.lastIndexOf('@');
        if (at < 0)
            return false;
        // Both sides are trimmed and lower-cased in the root locale, so " Corp.COM" matches a
        // listed "corp.com ".
        String domain = email.substring(at + 1).trim().toLowerCase(Locale.ROOT);
        for (String d : domains)
            if (d.trim().toLowerCase(Locale.ROOT).equals(domain))
                return true;
        return false;
    }
}
