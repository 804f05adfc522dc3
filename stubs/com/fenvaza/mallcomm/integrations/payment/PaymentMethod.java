package com.fenvaza.mallcomm.integrations.payment;

/**
 * Stand-in for the payment provider's payment method (the provider's SDK is a billing service the
 * build cannot use): the token the payments API charges and a label to show.
 */
public class PaymentMethod {
    private final String token;
    private final String label;

    public PaymentMethod(String token, String label) {
        this.token = token;
        this.label = label;
    }

    public String getToken() {
        return token;
    }

    public String getLabel() {
        return label;
    }
}
