/*
 * Resets two separate caches, the session manager's API data and the policy statuses, through one
 * call, so callers need not know either of them.
 */
package com.fenvaza.mallcomm.Helpers;

import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.api.managers.SessionManager;

/**
 * The app's in-memory caches of downloaded content, cleared together when the user clears the
 * cache.
 */
public class CacheHelper {

    /** Drops the API data held in memory and the policy statuses, so they are fetched again when next needed. */
    public static void clear() {
        SessionManager.clear();
        Policy.resetCache();
    }
}
