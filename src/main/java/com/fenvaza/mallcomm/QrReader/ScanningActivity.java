/*
 * onCreate hands the scan to an external app with startActivityForResult, and onActivityResult
 * turns its SCAN_RESULT into this screen's result. That result is either the text under
 * EXTRA_BARCODE with RESULT_OK, or RESULT_CANCELED with a reason under EXTRA_USER_DATA
 * ("cancelled" or "no_scanner"). Callers that started it through launch() decode the result with
 * handleResult. When nothing asked for a result, a scanned http link is opened in WebViewActivity.
 */
package com.fenvaza.mallcomm.QrReader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvaza.mallcomm.Analytics;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.AlertDialogs;
import com.fenvaza.mallcomm.WebViewActivity;
import com.mallcommapp.klepierre.R;

/**
 * Reads a QR code with the device's barcode scanner app (the ZXing SCAN intent). Started for a
 * result it returns the code's text; started for a QR category it opens a scanned link.
 */
public class ScanningActivity extends BaseActivity {
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final int REQUEST_SCAN = 1;
    public static final String EXTRA_BARCODE = "barcode";
    public static final String EXTRA_USER_DATA = "userData";

    /** Hears the outcome of a scan started with launch(). */
    public interface ScanResultListener {
        void onSuccess(String barcodeValue);

        void onFail(String userData);
    }

    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanningActivity.class), requestCode);
    }

    /** Passes a result of launch() to the listener. */
    public static void handleResult(int resultCode, Intent data, ScanResultListener listener) {
        // A null listener means the result is dropped.
        if (listener == null)
            return;
        String value = data != null ? data.getStringExtra(EXTRA_BARCODE) : null;
        // Success needs both RESULT_OK and a barcode. Anything else, including a null Intent, goes
        // to onFail with the stored reason, or null when there is none.
        if (resultCode == RESULT_OK && value != null)
            listener.onSuccess(value);
        else
            listener.onFail(data != null ? data.getStringExtra(EXTRA_USER_DATA) : null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the scan has already been started and its result still
        // arrives in onActivityResult, so the scan is not started twice.
        if (savedInstanceState != null)
            return;
        if (getIntent().getBooleanExtra("runCategoriesAnalytics", false))
            Analytics.trackCategory(this, getIntent().getStringExtra("categoryType"), getIntent().getIntExtra("categoryid", 0));
        Intent scan = new Intent(SCAN_ACTION);
        scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(scan, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the intent, the dialog's OK button ends the screen with the
            // reason no_scanner.
            AlertDialogs.showNeutralAlert(this, R.string.information, R.string.no_scanner_app, false, R.string.ok, (dialog, which) -> {
                setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_USER_DATA, "no_scanner"));
                finish();
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN)
            return;
        // A cancelled scan and a scan with no text are both treated as cancelled.
        String value = resultCode == RESULT_OK && data != null ? data.getStringExtra("SCAN_RESULT") : null;
        if (value == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_USER_DATA, "cancelled"));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_BARCODE, value));
            // A QR category opens what it scanned when it is a link.
            if (getCallingActivity() == null && Uri.parse(value).getScheme() != null && value.startsWith("http"))
                WebViewActivity.startWithUrl(this, value);
        }
        finish();
    }
}
