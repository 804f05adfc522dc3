/*
 * Signs a user in on a background thread, using either a password or a single sign-on token, and
 * acts on the outcome on the main thread. doInBackground calls the matching authenticate endpoint.
 * On a successful reply it passes the "results" object to AppHelper.handleLogin and then refreshes
 * the policy cache. onPostExecute opens MainActivity and finishes the login activity on success,
 * offers a retry on a network problem, or shows an error otherwise. The callback's onComplete runs
 * first in both onPostExecute and onCancelled.
 */
package com.fenvaza.mallcomm.LoginActivity;

import android.app.Activity;
import android.os.AsyncTask;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Analytics;
import com.fenvaza.mallcomm.Helpers.AlertDialogs;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.api.response.ProfileResponse;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, ApiResponse> {
    private final String password;
    private final String userName;
    private final String ssoToken;
    private final Activity activity;
    private final LoginCallback callback;

    public LoginTask(String userName, String password, String ssoToken, Activity activity, LoginCallback callback){
        this.userName = userName;
        this.password = password;
        this.ssoToken = ssoToken;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Password-only form. The SSO token is null here, so only the password endpoint can be
     * reached.
     */
    public LoginTask(String userName, String password, Activity activity, LoginCallback callback) {
       this(userName, password, null, activity, callback);
    }

    @Override
    protected ApiResponse doInBackground(Void... voids) {
        try {
            ApiResponse<ProfileResponse> result = null;
            // A non-null password takes precedence. The SSO token is used only when the password
            // is null.
            if(password != null) {
                result = ApiEndpoints.Profiles.authenticate(userName, password).execute();
            }else if(ssoToken != null){
                result = ApiEndpoints.Profiles.authenticateSso(userName, ssoToken).execute();
            }

            if(result != null){
                JSONObject json = result.getJsonObject();
                if(result.isSuccess() && json != null) {
                    JSONObject results = json.getJSONObject("results");
                    AppHelper appHelper = new AppHelper();
                    // handleLogin also receives the password, which is null on the SSO path. A
                    // false return replaces the server's reply with a new ApiResponse.
                    if(appHelper.handleLogin(userName, password, results)) {
                        // Refresh the Policy cache now we are logged in
                        Policy.refreshCache();
                    }else{
                        return new ApiResponse();
                    }
                }
                // Replies that are not successful, or that have no JSON, are returned unchanged,
                // so their own status selects the branch in onPostExecute.
                return result;
            }
        }catch (Exception e){
            MallcommApplication.reportException(e);
            return new ApiResponse();
        }
        // Reached only when both the password and the SSO token are null.
        return PolicyResult.Unknown.toResponse();
    }

    @Override
    protected void onPostExecute(ApiResponse apiResponse) {
        // Runs before the status switch, so the caller is told of completion whatever the outcome.
        if(callback != null){
            callback.onComplete();
        }
        switch(apiResponse.getStatus()){
            case Success:
                Analytics.onLoginSuccess();
                MainActivity.start(activity);
                // Close the login activity
                activity.finish();
                break;
            case NetworkIssue:
                // The retry passes the same credentials and SSO token as this attempt.
                AlertDialogs.showNoInternetRetryAlert(activity, (dialog, which) -> new LoginTask(userName, password, ssoToken, activity, callback).execute());
                break;
            default:
                // Every status other than Success and NetworkIssue ends here, with the
                // invalid-login text passed to showErrorMessage.
                apiResponse.showErrorMessage(activity, MallcommApplication.getStringResource(R.string.invalid_login));
                break;
        }
    }

    @Override protected void onCancelled() {
        if(callback != null){
            callback.onComplete();
        }
    }

    public interface LoginCallback{
        void onComplete();
    }
}
