/*
 * The two HTTP verbs, GET and POST, that a request can use.
 */
package com.fenvaza.mallcomm.api.http;

public enum HttpMethod {
    GET,
    POST
}
