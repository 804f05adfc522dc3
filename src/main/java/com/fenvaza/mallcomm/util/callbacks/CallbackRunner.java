/*
 * Posts a callback's onRun to the main thread's looper.
 */
package com.fenvaza.mallcomm.util.callbacks;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread.
 */
public class CallbackRunner {

    /** A step to run; by default it does nothing. */
    public interface Callback {
        default void onRun() {
        }
    }

    public static void run(final Callback callback) {
        // Posting queues the call even from the main thread, so it never runs before run returns.
        new Handler(Looper.getMainLooper()).post(callback::onRun);
    }
}
