/*
 * Keeps the callbacks waiting for permission answers, keyed by request code, in one static map
 * shared by all callers. A callback is removed when its answer is dispatched, so each one runs at
 * most once.
 */
package com.fenvaza.mallcomm.permissions;

import android.util.SparseArray;

/**
 * Routes permission answers (BaseActivity.onRequestPermissionsResult) to the callback waiting on
 * that request code; each callback is told once.
 */
public class PermissionDispatcher {
    /**
     * One slot per code: registering a second callback with the same code replaces the first, and
     * the first then never hears its answer.
     */
    private static final SparseArray<PermissionCallback> waiting = new SparseArray<>();

    public static void register(PermissionCallback callback) {
        synchronized (waiting) {
            waiting.put(callback.requestCode, callback);
        }
    }

    public static void dispatch(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        // The lookup and the removal happen under one lock, so a repeated dispatch for the same
        // code finds nothing.
        synchronized (waiting) {
            callback = waiting.get(requestCode);
            waiting.remove(requestCode);
        }
        // The callback runs outside the lock, and answers for codes with no waiting callback are
        // dropped.
        if (callback != null)
            callback.onResult(permissions, grantResults);
    }
}
