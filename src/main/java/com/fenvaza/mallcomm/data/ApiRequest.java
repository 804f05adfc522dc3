/*
 * Wraps a supplier so that every run yields a reply that is not null. A null result becomes
 * Unknown, and a thrown exception is reported and kept in an Unknown reply. enqueue runs execute
 * on TaskRunner's pool and posts the result through TaskRunner.runOnMainThread.
 */
package com.fenvaza.mallcomm.data;

import com.fenvaza.mallcomm.MallcommApplication;

/**
 * One call to the server, described by a RequestSupplier and not run until asked: execute() runs it
 * on the calling thread and returns the reply; enqueue runs it in the background and hands the reply
 * to the callback on the main thread. A supplier that throws gives an Unknown reply holding the
 * exception.
 */
public class ApiRequest<T> {
    private final RequestSupplier<T> supplier;

    public ApiRequest(RequestSupplier<T> supplier) {
        this.supplier = supplier;
    }

    /** Runs the request on this thread (never the main thread) and returns its reply. */
    public ApiResponse<T> execute() {
        try {
            ApiResponse<T> response = supplier.get();
            if (response != null)
                return response;
            // A supplier that returns null still gives the caller a reply to check, marked
            // Unknown.
            return PolicyResult.Unknown.toResponse();
        } catch (Exception exception) {
            // The exception is reported and then kept in the reply, so callbacks can inspect it
            // without it being rethrown.
            MallcommApplication.reportException(exception);
            ApiResponse<T> response = PolicyResult.Unknown.toResponse();
            return response.setError(exception);
        }
    }

    /** Runs the request in the background and ignores its reply. */
    public void enqueue() {
        enqueue(null);
    }

    /** Runs the request in the background; the callback, if any, gets the reply on the main thread. */
    public void enqueue(final LoadCallback<T> callback) {
        TaskRunner.runInBackground(() -> {
            final ApiResponse<T> response = execute();
            // With no callback nothing is posted to the main thread, but the request still runs.
            if (callback != null)
                TaskRunner.runOnMainThread(() -> callback.onResult(response));
        });
    }
}
