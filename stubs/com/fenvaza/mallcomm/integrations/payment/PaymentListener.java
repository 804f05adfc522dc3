package com.fenvaza.mallcomm.integrations.payment;

/**
 * Stand-in for the payment provider's session listener (the provider's SDK is a billing service the
 * build cannot use): told which payment method the customer chose and how a payment ended. Both
 * do nothing unless overridden.
 */
public interface PaymentListener {
    default void onPaymentMethodSelected(PaymentMethod method) {
    }

    default void onPaymentResult(String reference, boolean paid) {
    }
}
