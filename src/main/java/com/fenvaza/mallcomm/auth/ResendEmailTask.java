/*
 * Runs the given URL off the main thread and turns the JSON reply into a PolicyResult, which is
 * passed to onPostExecute.
 */
package com.fenvaza.mallcomm.auth;

import android.os.AsyncTask;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.PolicyResult;

/**
 * Asks the server (off the main thread) to send the verification e-mail again; the URL is the
 * signed profiles/resend_email request.
 */
public class ResendEmailTask extends AsyncTask<String, Void, PolicyResult> {
    @Override
    protected PolicyResult doInBackground(String... urls) {
        // Only the first URL is used; with none, the result is Unknown and no request is made.
        if (urls.length == 0)
            return PolicyResult.Unknown;
        return PolicyResult.fromJson(JsonUtils.parseResponse(urls[0]));
    }
}
