/*
 * Handles a magic-link deep link. onCreate takes a link id, a token and an optional region code
 * from the last path segment of the incoming URI, shows the splash layout and starts
 * MagicLinkLoginTask. That task fetches the link's details off the main thread. Back on the main
 * thread, it compares the profile, account and region the link names with the current session. It
 * then opens MainActivity, switches to another account of the same profile, or logs out and hands
 * over to MagicLinkAccountTask to sign in. A link that cannot be parsed or fetched, or whose data
 * is invalid, closes the activity.
 */
package com.fenvaza.mallcomm.MagicLinks;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.RegionHelper;
import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.LogoutActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.stream.Account;
import com.fenvaza.mallcomm.util.callbacks.CallbackRunner;

import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMagicLinks extends AppCompatActivity
{
    /**
     * Inner, non-static class, so it can start and finish activities through
     * ActivityMagicLinks.this.
     */
    public class MagicLinkLoginTask extends AsyncTask<String,Void,ApiResponse>
    {
        private String linkId;
        private String linkToken;
        private RegionHelper.Region region;

        MagicLinkLoginTask(String linkId,String linkToken,String regionCode)
        {
            this.linkId = linkId;
            this.linkToken = linkToken;
            // The region code is resolved once, at construction: fromName picks the region group
            // and getCountry gives the region compared and stored later.
            this.region = RegionHelper.RegionGroup.fromName(regionCode).getCountry();
        }

        @Override
        protected void onPreExecute()
        {
            Logger.log("MagicLinkLoginTask","onPreExecute()");
        }

        @Override
        protected ApiResponse doInBackground(String... params)
        {
            Logger.log("MagicLinkLoginTask","doInBackground()");
            // The varargs params are not read. The id and token come from the constructor.
            return ApiEndpoints.getMagicLink(linkId,linkToken).execute();
        }

        @Override
        protected void onPostExecute(ApiResponse response)
        {
            Logger.log("MagicLinkLoginTask","onPostExecute()");
            try
            {
                // Network failures and other failures both show the reply's own toast before the
                // activity closes.
                if (!response.isSuccess() || response.getJsonObject() == null)
                {
                    if(response.isNetworkIssue())
                    {
                        response.showToast(ActivityMagicLinks.this);
                    }
                    else
                    {
                        response.showToast(ActivityMagicLinks.this);
                    }
                    finish();
                    return;
                }

                Object obj = response.getJsonObject().get("results");
                // "results" may arrive as an array or as a single object. For an array only the
                // first element is read, and an empty array yields null. fromJson turns null into
                // all-zero ids, which fail isValid, so the activity closes.
                JSONObject resultsObject = obj instanceof JSONArray ? (((JSONArray)obj).length()>0 ? ((JSONArray)obj).getJSONObject(0) : null) : (JSONObject)obj;
                MagicLinkData magicLinkData = MagicLinkData.fromJson(resultsObject);

                if(!magicLinkData.isValid())
                {
                    finish();
                    return;
                }

                // With an active session, the current profile id and the current account's local,
                // role and centre ids are compared with the link's values.
                if(SessionManager.getInstance().isLoggedIn())
                {
                    ProfileHelper profileHelper = ProfileHelper.getInstance();
                    Account account = ProfileHelper.getInstance().account;
                    int profileId = profileHelper.profile.id;
                    int localId = account.localId;
                    int roleId = account.roleId;
                    int centreId = account.centreId;

                    // The region must match first. If it differs, the session is dropped whatever
                    // the ids say.
                    if(RegionHelper.getInstance().getCountryCode() == region)
                    {
                        if(magicLinkData.profileId == profileId)
                        {
                            // The link points at the account already in use, so the app simply
                            // opens.
                            if(localId == magicLinkData.localId && roleId == magicLinkData.roleId && magicLinkData.centreId == centreId)
                            {
                                MainActivity.start(ActivityMagicLinks.this);
                                finish();
                            }
                            else
                            {
                                // Select Account tied to localId
                                Account selectedAccount = profileHelper.findAccount(magicLinkData.localId);

                                // Another account of the same profile holds the link's local id.
                                // It is saved as the current account and the activity closes
                                // without starting MainActivity here.
                                if(selectedAccount != null)
                                {
                                    // profile switch
                                    profileHelper.saveAccount(selectedAccount);
                                    finish();
                                }
                                else
                                {
                                    // No matching account
                                    CallbackRunner.run(new CallbackRunner.Callback()
                                    {
                                        @Override
                                        public void onRun()
                                        {
                                            // The profile has no account with the link's local id:
                                            // the user is told, and the app opens on its current
                                            // account.
                                            Toast.makeText(ActivityMagicLinks.this, R.string.magic_link_no_account, Toast.LENGTH_LONG).show();
                                            MainActivity.start(ActivityMagicLinks.this);
                                            finish();
                                        }
                                    });
                                }
                            }
                        }
                        else
                        {
                            // new account - trigger login
                            LogoutActivity.logout();
                            startLoginFlow(magicLinkData);
                        }
                    }
                    else
                    {
                        // Logging out before changing the region means sign-in happens against the
                        // link's region with no leftover session.
                        LogoutActivity.logout();
                        RegionHelper.getInstance().setCountryCode(region);
                        startLoginFlow(magicLinkData);
                    }
                }
                else
                {
                    // With no session there is nothing to log out, so only the region is set
                    // before sign-in.
                    RegionHelper.getInstance().setCountryCode(region);
                    startLoginFlow(magicLinkData);
                }
            }
            catch (JSONException e)
            {
                // A malformed reply is reported through the application's exception reporter.
                MallcommApplication.reportException(e);
            }
        }

        private void startLoginFlow(MagicLinkData magicLinkData)
        {
            // THREAD_POOL_EXECUTOR runs the account task in parallel instead of queuing it behind
            // other AsyncTasks on the default serial executor.
            new MagicLinkAccountTask(ActivityMagicLinks.this, magicLinkData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private static final String LOTAG = "MagicLink";

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        boolean success = false;
        try
        {
            Intent intent = getIntent();
            if (intent != null)
            {
                Uri uri = intent.getData();
                if(uri != null)
                {
                    String path = uri.getPath();
                    // Takes the text after the last '/'. For example, a path ending in "/abc-xyz"
                    // gives "abc-xyz", which the tokenizer splits into the id "abc" and the token
                    // "xyz".
                    String params = path.substring(path.lastIndexOf('/')+1);
                    Log.d(LOTAG,"parameters received");
                    StringTokenizer t = new StringTokenizer(params, "-");
                    // A segment without two dash-separated parts makes nextToken throw. The catch
                    // below then leaves success false, and the activity closes.
                    String linkId = t.nextToken();
                    String linkToken = t.nextToken();
                    String regionCode = RegionHelper.RegionGroup.EU.toString(); // default
                    if(t.hasMoreTokens()) // region code is optional
                    {
                        regionCode = t.nextToken();
                    }

                    Logger.log(LOTAG,"id: " + linkId);
                    Logger.log(LOTAG,"token: [redacted]");
                    Logger.log(LOTAG,"region: " + regionCode);

                    // Fetch id and token details, then grab their details
                    // to validate what we should do with them
                    new MagicLinkLoginTask(linkId,linkToken,regionCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // success is set only once the task has been started, so any exception before
                    // this point leads to finish.
                    success = true;

                    // show splash screen while logging in
                    setContentView(R.layout.activity_splash);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(!success)
        {
            // close the activity if the link could not be handled
            finish();
        }
    }
}
