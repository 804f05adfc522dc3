/*
 * Runs the profile step of authentication: with an authenticated session it fetches the user's
 * profile in the background, then routes the result on the UI thread. Success continues into
 * LoginTask with the same callback, and a network issue asks MainActivity for permissions. A login
 * timeout tries an SSO re-login when SSO is enabled, and anything else logs the user out.
 * onPreExecute shows the authentication progress message first.
 */
package com.fenvaza.mallcomm.auth;

import android.os.AsyncTask;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.auth2.SsoAccountStatus;
import com.fenvaza.mallcomm.auth2.SsoLogin;
import com.fenvaza.mallcomm.auth2.SsoManager;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.api.response.ProfileResponse;

public class AuthProfileTask extends AsyncTask<String, Void, ApiResponse<ProfileResponse>> {

    /**
     * Kept so that a successful profile load, or an SSO retry through SsoLoginPrompt, can pass it
     * on.
     */
    LoginTask.LoginCallback callback;

    public AuthProfileTask(LoginTask.LoginCallback callback) {
        this.callback = callback;
    }

  @Override
  protected ApiResponse<ProfileResponse> doInBackground(String... userName) {
      Logger.log("AuthProfileTask", "doInBackground()");
      // Without an authenticated session no request is made, and the Unknown result lands in the
      // default branch, which logs out.
      if (SessionManager.getInstance().isAuthenticated()) {
        AppHelper.ensureDeviceId();
        return ApiEndpoints.Profiles.getProfile().execute();
      }
      return PolicyResult.Unknown.toResponse();
  }

  @Override
  protected void onPostExecute(ApiResponse result) {
      Logger.log("AuthProfileTask", "onPostExecute()");
      MainActivity activity = MainActivity.getInstance();

      // If MainActivity is gone, nothing happens, not even a logout.
      if (activity != null) {
        switch (result.getStatus()) {
          case Success:
            Logger.log("AuthProfile", "Success");
            new LoginTask(result.getJsonObject(), callback).execute();
            break;
          case NetworkIssue:
            Logger.log("AuthProfile", "NetworkIssue");
            activity.requestPermissions();
            break;
          case LoginTimeOut:
            // With SSO enabled, the account check for the profile email runs asynchronously. A
            // usable SSO account starts a login whose prompt can rerun authentication; otherwise
            // the user is logged out without a toast.
            SsoManager ssoManager = SsoManager.getInstance();
            if (ssoManager.isSsoEnabled()) {
              String email = ProfileHelper.getInstance().profile.email;
              ssoManager.checkSsoAccount(email)
                  .enqueue(ssoResult -> {
                    if (SsoAccountStatus.isSuccess(ssoResult)) {
                      SsoLogin.startLogin(activity, email, new SsoLoginPrompt(this, email, activity));
                    } else {
                      Logger.log("AuthProfile", "LoginTimeOut");
                      activity.logoutAndFinish();
                    }
                  });
            } else {
              Logger.log("AuthProfile", "LoginTimeOut");
              result.showToast(activity);
              activity.logoutAndFinish();
            }
            break;
          // Every other status, including the Unknown from an unauthenticated session, shows the
          // error toast and logs out.
          default:
            Logger.log("AuthProfile", "Unauthorised");
            result.showToast(activity);
            activity.logoutAndFinish();
            break;
        }
      }
  }

  @Override
  protected void onPreExecute() {
      Logger.log("AuthProfileTask", "onPreExecute()");
      BaseActivity activity = MainActivity.getInstance();
      if (activity != null) {
          activity.showProgressWithMessage(MallcommApplication.getStringResource(R.string.progress_text_authentication));
      }
  }
}
