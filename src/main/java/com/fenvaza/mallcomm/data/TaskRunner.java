/*
 * Holds one cached thread pool and one main-looper handler for the whole process. Background jobs
 * and posts back to the main thread from this data layer all go through these two.
 */
package com.fenvaza.mallcomm.data;

import android.os.Handler;
import android.os.Looper;

import com.fenvaza.mallcomm.MallcommApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work for the app on one shared thread pool and posts results back to the main
 * thread. ApiRequest and TaskCallback jobs both go through here.
 */
public class TaskRunner {
    /**
     * A cached pool starts a new thread whenever none is idle, so jobs never wait in a queue, and
     * idle threads are reused.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs the callback's steps: onPreExecute now (from the main thread), doInBackground on the pool, onPostExecute back on the main thread. */
    public static void execute(final TaskCallback callback) {
        runOnMainThread(() -> {
            callback.onPreExecute();
            // Work is submitted only after onPreExecute has run, so the before step always comes
            // first.
            executor.execute(() -> {
                try {
                    callback.doInBackground();
                } catch (Exception exception) {
                    // A failing doInBackground is reported and swallowed, and onPostExecute still
                    // runs.
                    MallcommApplication.reportException(exception);
                }
                runOnMainThread(callback::onPostExecute);
            });
        });
    }

    static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Runs now when called on the main thread, otherwise posts to it through one shared handler. */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this method returns; from any
        // other thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            mainHandler.post(runnable);
    }
}
