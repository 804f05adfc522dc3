/*
 * Declares the single parse step that ResponseHandler runs on successful replies; if it throws,
 * the reply is marked Unknown.
 */
package com.fenvaza.mallcomm.api.parser;

import com.fenvaza.mallcomm.data.ApiResponse;

/**
 * Turns a successful reply into the typed value a request promises (often a model's
 * constructor taking the ApiResponse).
 */
public interface ResponseParser<T> {
    T parse(ApiResponse response) throws Exception;
}
