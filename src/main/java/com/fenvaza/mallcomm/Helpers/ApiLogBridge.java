/*
 * Page JavaScript calls these methods on a thread other than the UI thread, so each one moves its
 * UI work onto the activity's main thread or into a request with a callback. prettyPrint fetches
 * the URL through an ApiRequest and shows the result in a dialog, while open and email start other
 * screens through runOnUiThread.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;

import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.WebViewActivity;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.PolicyResult;

import org.json.JSONObject;

/**
 * The "APILog" JavaScript bridge of the developer request log: shows a logged request's reply
 * as indented JSON, opens the request in the web view, or e-mails it.
 */
public class ApiLogBridge {
    private final DeveloperMode developerMode;
    private final BaseActivity activity;

    public ApiLogBridge(DeveloperMode developerMode, BaseActivity activity) {
        this.developerMode = developerMode;
        this.activity = activity;
    }

    @JavascriptInterface
    public void prettyPrint(final String url) {
        // When the response carries no value, the dialog shows the response's display message in
        // place of the JSON.
        new ApiRequest<String>(() -> {
            JSONObject json = JsonUtils.getJson(url);
            // toString(2) indents each nesting level by two spaces.
            return PolicyResult.Success.<String>toResponse().setValue(json.toString(2));
        }).enqueue(response -> new AlertDialog.Builder(activity)
                .setTitle(url)
                .setMessage(response.getValue() != null ? response.getValue() : response.getDisplayMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    @JavascriptInterface
    public void open(final String url) {
        activity.runOnUiThread(() -> WebViewActivity.startWithUrl(activity, url));
    }

    @JavascriptInterface
    public void email(final String endpoint, final String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "API request: " + endpoint);
        // The body is the request URL; the API address from developer mode is appended, after a
        // blank line, only while developer mode is enabled.
        intent.putExtra(Intent.EXTRA_TEXT, url + (developerMode.isEnabled() ? "\n\nServer: " + developerMode.getApiUrl() : ""));
        // The intent is built on the calling thread, and only starting the chooser is posted to
        // the UI thread; the endpoint also serves as the chooser title.
        activity.runOnUiThread(() -> activity.startActivity(Intent.createChooser(intent, endpoint)));
    }
}
