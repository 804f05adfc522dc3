/*
 * Runs a ResponseParser on a reply and stores the result in that reply. A parse failure is
 * reported and recorded on the reply itself instead of being thrown.
 */
package com.fenvaza.mallcomm.api.parser;

import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.PolicyResult;

/**
 * Attaches the parsed value to a reply. Only successful replies are parsed; a parser that fails
 * turns the reply into an Unknown one holding the error.
 */
public class ResponseHandler {
    @SuppressWarnings("unchecked")
    public static <T> void parse(ApiResponse response, ResponseParser<T> parser) {
        // Null or failed replies are left as they are: the parser is never called and no value is
        // set.
        if (response == null || !response.isSuccess())
            return;
        try {
            response.setValue(parser.parse(response));
        } catch (Exception exception) {
            MallcommApplication.reportException(exception);
            response.setStatus(PolicyResult.Unknown);
            response.setError(exception);
        }
    }
}
