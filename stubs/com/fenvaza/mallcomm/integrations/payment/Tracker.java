package com.fenvaza.mallcomm.integrations.payment;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryAddress;

/**
 * Stand-in for the payment provider's entry point (the provider's SDK is a billing service the
 * build cannot use): logs the paid features the customer starts and opens payment sessions.
 */
public class Tracker {
    public Tracker() {
    }

    /** Notes that a paid feature (e.g. "foodordering") is being used. */
    public void trackFeature(String feature) {
        Log.i("PaymentTracker", "feature: " + feature);
    }

    /** A payment session for a checkout; the address is the delivery address, or null for collection. */
    public PaymentSession createSession(Fragment fragment, PaymentListener listener, DeliveryAddress shipping) {
        return new PaymentSession(listener);
    }
}
