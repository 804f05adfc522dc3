/*
 * Writes debug, warning and error lines to the Android log under the caller's tag.
 */
package com.fenvaza.mallcomm.Helpers;

import android.util.Log;

/**
 * The app's log: debug, warning and error lines under a tag.
 */
public class Logger {
    public static void log(String tag, String message) {
        // String.valueOf makes a null message print as "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
