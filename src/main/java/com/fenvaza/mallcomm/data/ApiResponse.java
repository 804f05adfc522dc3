/*
 * Wraps the outcome of an API call: the factories build a response from a parse result or a JSON
 * object, sort it into a PolicyResult status and pull out any server message and title. Callers
 * then check the status flags, read the payload as an object or array (preferring a "results"
 * key), and show the outcome as a toast or a dialog that cannot be cancelled. The display text is
 * the server message when there is one, otherwise a default string chosen by status, followed by
 * an error or code suffix. A typed value and an exception can be attached with chainable setters.
 */
package com.fenvaza.mallcomm.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.Toast;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;

import java.io.IOException;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse<Type> {
    /**
     * Holds the body's "code" field when one was read; it stays empty otherwise and feeds the
     * "(code: …)" suffix.
     */
    private String errorCode = "";
    private String message = "";
    private String title = "";
    /**
     * May be a JSONObject, a JSONArray or whatever else the parser produced; the accessors below
     * branch on its runtime type.
     */
    private Object data;
    private Type value;
    private Exception error;
    /**
     * Stays 200 unless fromResult copies in the real HTTP code.
     */
    private int httpCode = 200;
    /**
     * Stays Unknown until a factory or setStatus assigns it.
     */
    private PolicyResult status = PolicyResult.Unknown;


    /**
     * Shows only the non-empty parts of title and msg; when both are empty, the callback runs at
     * once with a null dialog and 0. Both strings must be non-null, because length() is called on
     * them. A BadTokenException is ignored, and any other exception is reported.
     */
    public static void showDialog(Context context, String title, String msg, DialogInterface.OnClickListener callback) {
        try {
            if (title.length() > 0 || msg.length() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (title.length() > 0)
                    builder.setTitle(title);
                if (msg.length() > 0)
                    builder.setMessage(msg);
                // The caller's callback runs before the dialog is closed.
                builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    callback.onClick(dialogInterface, i);
                    dialogInterface.cancel();
                    dialogInterface.dismiss();
                });
                Dialog dialog = builder.create();
                // The dialog cannot be dismissed by back or an outside touch, so the OK button is
                // the only way to close it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else
                callback.onClick(null, 0);
        } catch (WindowManager.BadTokenException exception) {
            // The context can no longer show a dialog; ignored.
        } catch (Exception exception) {
            MallcommApplication.reportException(exception);
        }
    }

    /**
     * A JSONObject body is parsed by fromJson and keeps any status found in it. A JSONArray body
     * takes its status from the HTTP code alone. Any other data, null included, leaves the status
     * Unknown.
     */
    public static <Type> ApiResponse<Type> fromResult(JsonUtils.ParseResult result) {
        Object data = result.getData();
        if (data instanceof JSONObject) {
            ApiResponse<Type> response = ApiResponse.fromJson((JSONObject) data);
            response.httpCode = result.getHttpCode();
            // The HTTP code is used only when the body gave no status. For example, a body with no
            // status fields and HTTP 404 gets fromHttpCode(404).
            if (response.status == PolicyResult.Unknown)
                response.status = PolicyResult.fromHttpCode(response.httpCode);
            return response;
        } else if (data instanceof JSONArray) {
            ApiResponse<Type> response = new ApiResponse<>();
            response.data = data;
            response.httpCode = result.getHttpCode();
            response.status = PolicyResult.fromHttpCode(response.httpCode);
            return response;
        }
        ApiResponse<Type> response = new ApiResponse<>();
        response.data = data;
        response.httpCode = result.getHttpCode();
        response.status = PolicyResult.Unknown;
        return response;

    }

    public static <Type> ApiResponse<Type> fromJson(JSONObject json) {
        ApiResponse<Type> response = new ApiResponse<>();
        response.data = json;
        response.status = PolicyResult.fromJson(json);

        try {
            // A null body is a NetworkIssue. A "code" field replaces the status from
            // PolicyResult.fromJson and is also stored in errorCode.
            if (json == null)
                response.status = PolicyResult.NetworkIssue;
            else if (json.has("code"))
                response.status = PolicyResult.fromErrorCode(response.errorCode = json.getString("code"));
        } catch (Exception exception) {
            // If reading "code" fails, the status falls back to Unknown.
            exception.printStackTrace();
            response.status = PolicyResult.Unknown;
        }

        try {
            if (json != null && json.has("message")) {
                // "message" can be a nested object carrying message and title, or a plain string;
                // a null from getObject selects the string branch.
                JSONObject message = JsonUtils.getObject(json, "message");
                if (message != null) {
                    response.message = JsonUtils.getString(message, "message");
                    response.title = JsonUtils.getString(message, "title");
                } else {
                    response.message = JsonUtils.getString(json, "message");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            response.message = "";
        }

        return response;
    }

    /**
     * An attached exception takes precedence over errorCode. For example, an SSLException gives "
     * (error: 2)", while no exception and errorCode "E12" gives " (code: E12)".
     */
    private String describeError() {
        if (error != null)
            return " (error: " + errorCodeOf(error) + ")";
        else if (errorCode.length() > 0)
            return " (code: " + errorCode + ")";
        return "";
    }

    private String defaultMessage() {
        switch (status) {
            case Success:
                return "";
            case NetworkIssue:
                return MallcommApplication.getInstance().getString(R.string.no_internet_connection_msg);
            default:
                return MallcommApplication.getInstance().getString(R.string.error_occoured);
        }
    }


    // Short code shown to the user: 2 = SSL failure, 1 = other I/O failure, 0 = anything else.
    private static String errorCodeOf(Exception exception) {
        if (exception instanceof SSLException)
            return "2";
        else if (exception instanceof IOException)
            return "1";
        return "0";
    }

    /**
     * A toast appears only when the status is not Success.
     */
    public void showToast(Context context) {
        try {
            switch (status) {
                case Success:
                    break;
                default:
                    Toast.makeText(context, getDisplayMessage(), Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (Exception exception) {
            MallcommApplication.reportException(exception);
        }
    }


    public boolean isNetworkIssue() {
        return status == PolicyResult.NetworkIssue;
    }

    public boolean isUnauthorised() {
        return status == PolicyResult.Unauthorised;
    }

    public PolicyResult getStatus() {
        return status;
    }

    /**
     * For example, with no server message, status NetworkIssue and an attached IOException, this
     * returns the no-connection string followed by " (error: 1)".
     */
    public String getDisplayMessage() {
        if (message.length() > 0)
            return message + describeError();
        return defaultMessage() + describeError();
    }

    public JSONObject getJsonObject() {
        if (data instanceof JSONObject)
            return (JSONObject) data;
        return null;
    }

    /**
     * For an object, this returns the "results" array, or null when the key is missing or its
     * value is not an array. A raw array is returned as it is.
     */
    public JSONArray getJsonArray() {
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            try {
                if (json.has("results"))
                    return json.optJSONArray("results");
            } catch (Exception exception) {
                MallcommApplication.reportException(exception);
            }
        } else if (data instanceof JSONArray)
            return (JSONArray) data;
        return null;
    }

    /**
     * When "results" is present, this returns it as an object, which is null if the value is not
     * an object; otherwise the whole body is returned.
     */
    public JSONObject getResultObject() {
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            try {
                if (json.has("results"))
                    return json.optJSONObject("results");
            } catch (Exception exception) {
                MallcommApplication.reportException(exception);
            }
            return json;
        }
        return null;
    }


    public Type getValue() {
        return value;
    }

    /**
     * Checks only that the key exists, not the type of its value.
     */
    public boolean hasResults() {
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            return json.has("results");
        }
        return false;
    }

    public boolean isCancelled() {
        return status == PolicyResult.Cancelled;
    }

    public boolean isSuccess() {
        return status == PolicyResult.Success;
    }

    public void setStatus(PolicyResult policy) {
        status = policy;
    }

    public ApiResponse<Type> setError(Exception exception) {
        this.error = exception;
        return this;
    }

    public ApiResponse<Type> setValue(Type value) {
        this.value = value;
        return this;
    }

    public void showError(Context context) {
        showErrorWith(context, (dialog, which) -> {
        });
    }

    /**
     * On Success, the dialog shows the "title" and "message" fields of the result object, and
     * showDialog calls the callback directly if both are empty. Any other status shows the default
     * message, although showErrorDialog still prefers the server's own message.
     */
    public void showErrorWith(Context context, DialogInterface.OnClickListener callback) {
        switch (status) {
            case Success:
                if (getResultObject() != null) {
                    showDialog(context, JsonUtils.getString(getResultObject(), "title"), JsonUtils.getString(getResultObject(), "message"), callback);
                } else
                    callback.onClick(null, 0);
                break;
            default:
                showErrorDialog(context, defaultMessage(), callback);
                break;
        }
    }

    public void showErrorMessage(Context context, String msg) {
        showErrorDialog(context, msg, (dialog, which) -> {
        });
    }

    public void showErrorDialog(Context context, String msg, DialogInterface.OnClickListener callback) {
        // The server message, when present, overrides msg. The title is the server title, so the
        // dialog has no title when none was parsed.
        String text = message.length() > 0 ? message + describeError() : msg + describeError();
        showDialog(context, title, text, callback);
    }


}
