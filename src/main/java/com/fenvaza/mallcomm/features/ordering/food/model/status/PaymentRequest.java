/*
 * Reads a payment opened by the payments API from the response's result object. The client secret
 * and the order reference are read once into immutable strings, and each becomes an empty string
 * when its key is absent.
 */
package com.fenvaza.mallcomm.features.ordering.food.model.status;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONObject;

/**
 * A payment the payments API opened for an order: the client secret the payment provider needs
 * and the order reference it pays.
 */
public class PaymentRequest {
    private final String clientSecret;
    private final String reference;

    public PaymentRequest(ApiResponse<PaymentRequest> response) {
        // The response is the one PaymentApi parses with this constructor, so the result object is
        // the payments endpoint's JSON.
        JSONObject json = response.getResultObject();
        clientSecret = JsonUtils.getString(json, "client_secret", "");
        reference = JsonUtils.getString(json, "reference", "");
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getReference() {
        return reference;
    }
}
