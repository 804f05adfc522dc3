/*
 * Holds one pending plugin form submission: where to send it, a JSON config with alert texts, an
 * expiry time and the last outcome. The public constructor builds the submission URL from the
 * config's end point and the webview's origin. toString and fromJson turn the object into a JSON
 * string and back. sendSubmission posts the data while status is Retry and maps the server reply
 * to Success, Retry or Failure, and showAlert shows the config's message for the current status.
 * submitAll picks which of several stored submissions gets its alert shown.
 */
package com.fenvaza.mallcomm.submit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.auth.RequestHelper;
import com.fenvaza.mallcomm.data.PolicyResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPluginData {

    /**
     * Identity is categoryId plus submissionId, used by equals, hashCode and getKey.
     */
    private int categoryId = 0;
    private String submissionId = "";

    private String submissionUrl = "";
    private JSONObject jsonConfig;
    /**
     * Epoch milliseconds taken from the config's send_until; once it has passed, the submission
     * counts as expired.
     */
    private long expiryTime = 0;

    /**
     * Starts as Retry, so sendSubmission posts a new submission.
     */
    private SubmitStatus status = SubmitStatus.Retry;

    public interface SubmitCallback {
        void onComplete();
    }

    protected enum SubmitStatus {
        Success,
        Retry,
        Failure;

        /**
         * Only Success and Unauthorised are final. Any other result, including the Unknown left by
         * a timeout or failed request, maps to Retry.
         */
        public static SubmitStatus fromResult(PolicyResult result) {

            switch (result) {
                case Success:
                    Logger.log("SubmitPluginData", "Success");
                    return SubmitPluginData.SubmitStatus.Success;

                case Unauthorised:
                    Logger.log("SubmitPluginData", "Unauthorised - can't submit PluginData");
                    return SubmitPluginData.SubmitStatus.Failure;

                case Unknown:
                default:
                    // unknown response - do we have Internet?
                    Logger.log("SubmitPluginData", "Unknown - do we have internet?");
                    return SubmitPluginData.SubmitStatus.Retry;
            }
        }
    }

    private SubmitPluginData() {
    }

    /**
     * Returns true once a dialog is shown, and the callback goes to that dialog alone. With
     * several entries, the first that is due for retry and has a usable alert wins; next comes the
     * first entry that is not successful, then the first entry. A null or empty list shows nothing
     * and returns false.
     */
    public static boolean submitAll(Context context, final List<SubmitPluginData> submitPluginDataList, final SubmitCallback callback) {
        boolean hasSubmission = false;

        if (submitPluginDataList != null) {
            if (submitPluginDataList.size() == 1) {
                return submitPluginDataList.get(0).showAlert(context, callback);
            } else if (submitPluginDataList.size() > 1) {

                // treat each of these as a retriable submission, process these first

                for (final SubmitPluginData submitPluginData : submitPluginDataList) {
                    if (submitPluginData.isRetryDue()) {
                        if (submitPluginData.showAlert(context, callback)) {
                            return true;
                        }
                    }
                }

                // now do all the failures so we can display the messages if required...

                for (final SubmitPluginData submitPluginData : submitPluginDataList) {
                    if (!submitPluginData.isSuccess()) {

                        if (submitPluginData.showAlert(context, callback)) {
                            return true;
                        }
                    }
                }

                // otherwise show the first entry's message
                return submitPluginDataList.get(0).showAlert(context, callback);
            }
        }

        return hasSubmission;
    }

    /**
     * Reads the form written by toString. categoryId is taken from category_id, falling back to
     * categoryid, the key toString writes. A missing or zero category, or any JSONException,
     * yields null.
     */
    public static SubmitPluginData fromJson(String json) {

        SubmitPluginData pluginData;

        try {
            JSONObject data = new JSONObject(json);
            pluginData = new SubmitPluginData();

            pluginData.submissionId = data.getString("id");
            pluginData.jsonConfig = new JSONObject(data.getString("json_config"));
            pluginData.expiryTime = data.getLong("expiry_time");
            pluginData.categoryId = JsonUtils.getInt(data, "category_id", JsonUtils.getInt(data, "categoryid", 0));
            pluginData.submissionUrl = data.getString("submission_url");
            pluginData.status = SubmitStatus.valueOf(data.getString("status"));

            if (pluginData.categoryId == 0) {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return pluginData;
    }

    /**
     * True while a send is still worth trying: status is Retry and expiryTime has not yet passed.
     */
    public boolean canRetry() {
        return status == SubmitStatus.Retry && !isExpired();
    }

    /**
     * Reads exit_on_submitted. Only the value 1 gives true; a missing key or an unreadable value
     * gives false.
     */
    public boolean shouldExitOnSubmit() {
        boolean result = false;

        try {
            if (jsonConfig.has("exit_on_submitted")) {
                result = jsonConfig.getInt("exit_on_submitted") == 1;
            }
        } catch (Exception ignore) { }

        return result;
    }


    protected boolean isExpired() {
        return System.currentTimeMillis() > expiryTime;
    }

    /**
     * Due when the server refused, or when the window closed before success. For example, Retry
     * past expiryTime is due, while Retry before it is not.
     */
    public boolean isRetryDue() {
        final SubmitStatus status = this.status;

        return status == SubmitStatus.Failure || (status != SubmitStatus.Success && isExpired());
    }

    @Override
    public boolean equals(Object data) {
        if (!(data instanceof SubmitPluginData)) {
            return false;
        }

        if (data == this) {
            return true;
        }

        final SubmitPluginData submitPluginData = (SubmitPluginData)data;

        return categoryId == submitPluginData.categoryId && Objects.equals(submissionId, submitPluginData.submissionId);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getId() {
        return submissionId;
    }

    /**
     * Category and id joined by a dot; category 12 and id abc give 12.abc.
     */
    public String getKey() {
        return String.valueOf(this.categoryId) + "." + this.submissionId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(categoryId, submissionId);
    }

    /**
     * Expiry overrides status and selects alert_failure. A missing alert object, title or message
     * makes this return false without showing anything. The dialog cannot be cancelled, so the
     * callback runs only when OK is pressed.
     */
    public boolean showAlert(Context context, final SubmitCallback callback) {

        String title;
        String message;

        try {
            JSONObject alert = null;
            if (isExpired()) {
                alert = jsonConfig.getJSONObject("alert_failure");
            } else {
                switch (status) {
                    case Success:
                        alert = jsonConfig.getJSONObject("alert_success");
                        break;
                    case Retry:
                        alert = jsonConfig.getJSONObject("alert_retry");
                        break;
                    case Failure:
                        alert = jsonConfig.getJSONObject("alert_failure");
                        break;
                }
            }

            title = alert.getString("title");
            message = alert.getString("message");

        } catch (Exception e) {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(MallcommApplication.getStringResource(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });

        builder.setCancelable(false);
        builder.create().show();

        return true;
    }

    /**
     * Sends only when status is Retry; otherwise it returns the stored status unchanged. It blocks
     * the calling thread for up to 10 seconds while waiting for the Volley response.
     */
    protected SubmitStatus sendSubmission() {
        if (status == SubmitStatus.Retry) {
            try {
                // Splits the stored URL: everything before the first ? is the endpoint, and
                // everything after data= is posted as the data form field. For example, a URL
                // ending in ?data=XYZ posts XYZ.
                final String url = submissionUrl.substring(0, submissionUrl.indexOf('?'));
                final String data = submissionUrl.substring(submissionUrl.indexOf("data=") + 5);

                RequestFuture<String> future = RequestFuture.newFuture();

                StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
                    @Override
                    protected Map<String, String> getParams() {
                        final Map<String, String> map = new HashMap<>();
                        map.put("data", data);
                        return map;
                    }
                };

                RequestHelper.getInstance(MallcommApplication.getInstance()).addToRequestQueue(request);
                future.setRequest(request);

                PolicyResult result = PolicyResult.Unknown;

                // A timeout or request error keeps Unknown, which fromResult turns into Retry. A
                // reply that is not valid JSON jumps to the outer catch and leaves status as it
                // was.
                try {
                    String response = future.get(10, TimeUnit.SECONDS);
                    result = PolicyResult.fromJson(new JSONObject(response));
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    // Unknown is the initial value so we don't need to flag
                }

                status = SubmitStatus.fromResult(result);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    public boolean isSuccess() {
        return status == SubmitStatus.Success;
    }

    /**
     * Writes the fields under the keys fromJson reads, with the category under categoryid. Returns
     * an empty string if a put fails.
     */
    @Override
    public String toString() {

        try {
            final JSONObject data = new JSONObject();

            data.put("id", submissionId);
            data.put("json_config", jsonConfig.toString());
            data.put("expiry_time", expiryTime);
            data.put("categoryid", categoryId);
            data.put("submission_url", submissionUrl);
            data.put("status", status.toString());

            return data.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * jsonConfig must hold end_point and send_until; send_until is parsed with the app's UTC date
     * format into expiryTime. Any of the declared exceptions stops construction.
     */
    public SubmitPluginData(int categoryId, String webviewUrl, String submissionId, String pluginData, String jsonConfig) throws MalformedURLException, ParseException, JSONException {
        this.categoryId = categoryId;
        this.jsonConfig = new JSONObject(jsonConfig);

        Logger.log("SubmitPluginData", "plugin_url: " + webviewUrl);

        this.submissionId = submissionId;
        String endPoint = this.jsonConfig.getString("end_point");
        this.expiryTime = AppHelper.getUtcDateFormat().parse(this.jsonConfig.getString("send_until")).getTime();

        // getPort returns -1 when the URL names no port, and in that case no port suffix is added.
        URL url = new URL(webviewUrl);
        // Only the scheme, host and port of the webview URL are kept; the path is dropped.
        String submit_base_url = url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "");

        Logger.log("SubmitPluginData", "submit_base_url: " + submit_base_url);

        // Status stays at its Retry initializer, so the first sendSubmission call posts the data
        // carried by this URL.
        this.submissionUrl = new AppHelper(MallcommApplication.getInstance()).buildDefaultApiUrl(
            endPoint,
            "baseURL=" + submit_base_url,
            "plugin_data=" + pluginData,
            "categoryid=" + categoryId,
            "webview_version=10"
        );

        Logger.log("SubmitPluginData", "submission_url: " + submissionUrl);
    }
}
