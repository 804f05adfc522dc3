/*
 * The single hook through which enqueued replies reach callers, on success and on failure alike.
 */
package com.fenvaza.mallcomm.data;

/**
 * Receives the reply of an ApiRequest run with enqueue, on the main thread.
 */
public interface LoadCallback<T> {
    void onResult(ApiResponse<T> response);
}
