package com.fenvaza.mallcomm.integrations.payment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the payment provider's payment session (the provider's SDK is a billing service the
 * build cannot use). It is ready at once and offers one test card when shown; a payment answers
 * unpaid unless a test has called setPaid(true) first. A paid payment is confirmed to the payments
 * service (the backend stand-in's "provider/payments/confirm"), as the provider would.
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
        final boolean result = paid;
        new Thread(() -> {
            boolean confirmed = result && confirm(clientSecret);
            new Handler(Looper.getMainLooper()).post(() -> listener.onPaymentResult(reference, confirmed));
        }).start();
    }

    private static boolean confirm(String clientSecret) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8787/provider/payments/confirm").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("{\"client_secret\":\"" + clientSecret + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode() == 200 && new String(connection.getInputStream().readAllBytes(),
                    StandardCharsets.UTF_8).contains("\"paid\":true");
        } catch (Exception e) {
            return false;
        }
    }

    /** The stand-in starts no provider screens, so there is no result to read. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
