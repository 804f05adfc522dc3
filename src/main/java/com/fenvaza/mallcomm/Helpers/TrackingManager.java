/*
 * Passes values to a screen that is being started. Strings go straight into the Bundle or Intent.
 * A Message, which a bundle cannot carry, is parked in a map in this process, and only its token
 * travels. getMessage turns a token back into the object once, and otherwise falls back to the
 * bundle's own value. The shared map and the token counter are guarded by the instance lock.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands values to the screen being started through its intent or arguments. Plain strings (such
 * as post data) travel in the bundle itself; objects that cannot be parcelled (such as a web
 * view's new-window message) stay in memory here and the bundle carries a token, read back once.
 */
public class TrackingManager {
    private static final String TOKEN_SUFFIX = ".token";
    private static final TrackingManager instance = new TrackingManager();

    /**
     * Exists only in memory: if the process restarts before the screen reads its token, getMessage
     * returns null.
     */
    private final Map<String, Object> pending = new HashMap<>();
    private int nextToken = 0;

    public static TrackingManager getInstance() {
        return instance;
    }

    /** Stores the string under key; a null value stores nothing. */
    public void track(String value, Bundle bundle, String key) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    /** Stores the post data under key in the intent's extras; null stores nothing. */
    public void attachPostData(String postData, Intent intent, String key) {
        if (postData != null) {
            intent.putExtra(key, postData);
        }
    }

    /** Keeps the message in memory until it is read back with getMessage. */
    public synchronized void putMessage(Message message, Bundle bundle, String key) {
        if (message != null) {
            // A token is the key plus a running number, such as "msg#0" then "msg#1", so two
            // messages under the same key never collide.
            String token = key + "#" + (nextToken++);
            pending.put(token, message);
            bundle.putString(key + TOKEN_SUFFIX, token);
        }
    }

    /**
     * The value stored under key: a kept object (handed out once, then forgotten), else the
     * bundle's own value, else null.
     */
    public synchronized Object getMessage(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        String token = bundle.getString(key + TOKEN_SUFFIX);
        if (token != null) {
            // remove makes the read one-shot: a second call with the same bundle gives null.
            return pending.remove(token);
        }
        return bundle.get(key);
    }
}
