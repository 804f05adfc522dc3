package com.fenvaza.mallcomm.integrations.payment;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the payment provider's payment session (the provider's SDK is a billing service the
 * build cannot use). It is ready at once and offers one test card when shown; a payment answers
 * unpaid unless a test has called setPaid(true) first.
 */
public class PaymentSession {
    private static volatile boolean paid = false;

    private final PaymentListener listener;

    PaymentSession(PaymentListener listener) {
        this.listener = listener;
    }

    /** Test hook: whether the next payments succeed. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public boolean isReady() {
        return true;
    }

    /** Shows the payment method choice: the stand-in offers its test card. */
    public void show() {
        listener.onPaymentMethodSelected(new PaymentMethod("pm_test_card", "Test card"));
    }

    /** Pays the order reference; the listener hears the outcome. */
    public void pay(Fragment fragment, String title, String clientSecret, String reference) {
        listener.onPaymentResult(reference, paid);
    }

    /** The stand-in starts no provider screens, so there is no result to read. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
