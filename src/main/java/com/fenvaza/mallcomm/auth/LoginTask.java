/*
 * Applies a login response that has already been fetched: the "results" object, together with the
 * username and password held by SessionManager, goes to AppHelper.handleLogin on a background
 * thread. onPreExecute shows a login progress message on the current MainActivity, if there is
 * one. onPostExecute stops refreshing and calls the callback on success, or logs out and finishes
 * on failure.
 */
package com.fenvaza.mallcomm.auth;

import android.os.AsyncTask;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, Boolean> {
	
	private JSONObject loginResults;
	private LoginCallback callback;
	
	public interface LoginCallback{
		public abstract void onLoginSucceeded();
	}
		
	LoginTask(JSONObject jsonResults, LoginCallback callback){
		loginResults = jsonResults;
		this.callback = callback;
	}
    @Override
    protected Boolean doInBackground(String... strings) {
    	Logger.log("STARTING", "Start login");
    
        Logger.log("LoginTask", "start");

        try {
        	SessionManager session = SessionManager.getInstance();
        	// A response without "results", or a JSONException, yields null, and onPostExecute
        	// then leaves the activity unchanged.
        	if(loginResults.has("results")) {
	        	JSONObject results = loginResults.getJSONObject("results");
		        AppHelper helper = new AppHelper();
				return helper.handleLogin(session.getUsername(), session.getPassword(), results);
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return null;
    }

    @Override
    protected void onPostExecute(Boolean loggedIn) {
    	Logger.log("STARTING", "End login");
        Logger.log("LoginTask", "loggedIn: " + loggedIn);

        if (loggedIn != null) {
            MainActivity activity = MainActivity.getInstance();
            // MainActivity may be gone by now, in which case neither refreshing nor logout is
            // touched.
            if (activity != null) {

                if (loggedIn) {
                	activity.stopRefreshing();
                	if (callback != null) callback.onLoginSucceeded();
                } else {
                	activity.logoutAndFinish();
                }
            }
        }
    }
    
    @Override
    protected void onPreExecute(){
    	BaseActivity activity = MainActivity.getInstance();
    	if (activity != null){
    		activity.showProgressWithMessage(MallcommApplication.getStringResource(R.string.title_activity_login));
    	}
    }
}
