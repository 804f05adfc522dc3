/*
 * Talks to the payments service through one shared instance. createPayment returns an ApiRequest
 * wrapping a deferred call. When that call runs, it builds a JSON body of feature, order reference
 * and payment method token, and posts it to "payments/create" on the Payments service. It then
 * parses the response into a PaymentRequest and hands back the response.
 */
package com.fenvaza.mallcomm.features.ordering.payments;

import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.api.http.HttpMethod;
import com.fenvaza.mallcomm.api.parser.ResponseHandler;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.features.ordering.food.model.status.PaymentRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payments API (the Payments host): opens the payment of an order with the payment method the
 * customer picked.
 */
public class PaymentApi {
    /**
     * The only instance, because the constructor is private.
     */
    public static final PaymentApi INSTANCE = new PaymentApi();

    private PaymentApi() {
    }

    /** Opens a payment for the order with this reference, paid with the method of this token. */
    public ApiRequest<PaymentRequest> createPayment(String feature, String reference, String token) {
        // Nothing is sent when createPayment returns. The body is built and posted only when the
        // ApiRequest runs its lambda.
        return new ApiRequest<>(() -> {
            JSONObject body = new JSONObject();
            try {
                body.put("feature", feature);
                body.put("reference", reference);
                body.put("payment_method", token);
            } catch (JSONException ignored) {
            }
            // The Payments service type selects the host, and "payments/create" is the path on it.
            String url = new AppHelper().buildUrl(AppHelper.ServiceType.Payments, "payments/create");
            ApiResponse response = JsonUtils.request(url, HttpMethod.POST, body, true);
            // Parses the response with PaymentRequest's constructor before it is returned, so
            // callers read the result from this same response.
            ResponseHandler.parse(response, PaymentRequest::new);
            return response;
        });
    }
}
