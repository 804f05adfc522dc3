/*
 * Wraps a request path as a value; toString returns the path unchanged.
 */
package com.fenvaza.mallcomm.network.endpoint;

/**
 * The path part of an API request, e.g. "content/get"; AppHelper signs the query added to it.
 */
public class QueryParams {
    private final String path;

    public QueryParams(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
