/*
 * Two checks drive the managers: shouldFetch, given whether a copy is cached, and
 * allowsOfflineFallback for a failed network call.
 */
package com.fenvaza.mallcomm.api.managers;

/**
 * How a manager weighs its cache against the server. DEFAULT serves a cached copy when it has one
 * and goes to the server otherwise; REMOTE_OFFLINE always asks the server and falls back to the
 * cache only when the server cannot be reached.
 */
public enum CacheMode {
    DEFAULT,
    REMOTE_OFFLINE;

    /** Whether this mode goes to the server, given whether a cached copy exists. */
    public boolean shouldFetch(boolean cached) {
        switch (this) {
            case REMOTE_OFFLINE:
                return true;
            default:
                // DEFAULT fetches only when nothing is cached, giving false when a copy exists and
                // true when none does.
                return !cached;
        }
    }

    /** Whether a failed fetch may still be answered from the cache. */
    public boolean allowsOfflineFallback() {
        return this == REMOTE_OFFLINE;
    }
}
