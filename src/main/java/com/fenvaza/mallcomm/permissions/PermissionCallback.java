/*
 * Holds a request code together with the handler for the permission answer to that code.
 */
package com.fenvaza.mallcomm.permissions;

/**
 * Receives the user's answer to a permission request made with the given request code.
 */
public abstract class PermissionCallback {
    /**
     * PermissionDispatcher files the callback under this code.
     */
    public final int requestCode;

    public PermissionCallback(int requestCode) {
        this.requestCode = requestCode;
    }

    public abstract void onResult(String[] permissions, int[] grantResults);
}
