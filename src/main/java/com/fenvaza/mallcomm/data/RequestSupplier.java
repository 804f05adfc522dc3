/*
 * The deferred work of a request. It may throw, and ApiRequest turns that into an Unknown reply.
 */
package com.fenvaza.mallcomm.data;

/**
 * The work of one ApiRequest: runs on a background thread and returns the server's reply.
 */
public interface RequestSupplier<T> {
    ApiResponse<T> get() throws Exception;
}
