/*
 * Static navigation and submission steps for the pre-login registration screens, all driven by the
 * shared PreloginState. Auth or session results feed navigateNextScreen, which picks a centre
 * (fetching the centre list if needed), then loadChannel fetches channels and
 * continueFromChannelType fetches the local group before the profile screen opens.
 * routeRegistrationStep moves forward from whichever registration screen calls it, and the
 * password and policies screen ends by submitting the registration. Every network step shows
 * progress, runs its request asynchronously, shows the response error on failure and dismisses
 * progress in its callback.
 */
package com.fenvaza.mallcomm.prelogin.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.api.auth.AuthResult;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.Profile;
import com.fenvaza.mallcomm.api.stream.consumer.model.AccountData;
import com.fenvaza.mallcomm.api.model.centres.response.Centre;
import com.fenvaza.mallcomm.api.model.centres.response.CentreList;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.prelogin.registration.RegistrationCentreActivity;
import com.fenvaza.mallcomm.prelogin.registration.RegistrationChannelTypeActivity;
import com.fenvaza.mallcomm.prelogin.registration.RegistrationDetailsActivity;
import com.fenvaza.mallcomm.prelogin.registration.RegistrationPasswordPoliciesActivity;
import com.fenvaza.mallcomm.prelogin.registration.RegistrationProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Launching of registration screens and submitting of the registration.
 */
public class RegistrationFlow {

    /**
     * call centre registration endpoint
     */
    private static void submitRegistration(BaseActivity activity, PreloginState state) {

        // Form fields are sent as preformatted "name=value" strings.
        List<String> params = new ArrayList<>();

        // add fields from state
        for (String id : state.getFieldNames()) {
            // password fields are not added as plain text
            if (!id.contains("password")) {
                params.add(id + "=" + state.getValue(id).text);
            }
        }

        // Expects the state to hold "email" and "password_new" values; the plain password is kept
        // for handleLogin.
        final String username = state.getValue("email").text;
        final String password = state.getValue("password_new").text;
        final String passwordMd5 = AppHelper.md5(password);

        // only hashed versions of the password are sent
        final String passwordSha = AppHelper.sha256Base64(password);
        // Both an MD5 hex digest and a Base64 SHA-256 digest of the same password are sent.
        params.add("password=" + passwordMd5);
        params.add("password_sha=" + passwordSha);

        final Centre centre = state.getCentre();
        final CentreConfig localGroup = state.getLocal();

        // Without both a centre and a local group nothing is sent and no progress or error is
        // shown.
        if (centre != null && localGroup != null) {

            activity.showProgress();

            // A guest whose centre matches registers through the guest endpoint, which skips the
            // stored centre settings and policy acceptance below.
            if (state.isGuest() && state.isCentreMatching()) {
                ApiEndpoints.Profiles.registerConsumerGuest(localGroup, params).enqueue(response -> {
                    if (response.isSuccess() && response.getResultObject() != null) {

                        // success handling
                        AppHelper helper = new AppHelper();
                        // MainActivity opens only if handleLogin accepts the returned result;
                        // otherwise only the progress is dismissed.
                        if (helper.handleLogin(username, password, response.getResultObject())) {
                            MainActivity.start(activity);
                        }

                    } else {
                        response.showError(activity);
                    }

                    activity.dismissProgress();
                });
            } else {

                ApiEndpoints.Profiles.setupProfile(centre, localGroup, params).enqueue(response -> {
                    if (response.isSuccess() && response.getResultObject() != null) {

                        // save original items for restore on failure
                        SharedPreferences settings = activity.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
                        // The current centre, local and role ids are read first so they can be put
                        // back if login fails; each defaults to 0 when unset.
                        int orgCentreId = settings.getInt("centreid", 0);
                        int orgLocalId = settings.getInt("localid", 0);
                        int orgRoleId = settings.getInt("roleid", 0);

                        // update centre and local settings
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("centreid", centre.getId());
                        editor.putInt("localid", localGroup.getId());
                        // The role is reset to 0 along with the new centre and local ids.
                        editor.putInt("roleid", 0);
                        // commit writes synchronously, so the new ids are stored before
                        // handleLogin runs.
                        editor.commit();

                        // success handling
                        AppHelper helper = new AppHelper();
                        if (helper.handleLogin(username, password, response.getResultObject())) {


                            // Policy acceptance runs as separate background requests whose results
                            // are ignored; MainActivity opens without waiting for them.
                            Policy pp = state.getPolicy(Policy.PolicyType.PrivacyPolicy);
                            if (pp != null) {
                                ApiRequest privacyRequest = new ApiRequest<>(() -> {
                                    pp.accept(activity);
                                    return PolicyResult.Unknown.toResponse();
                                });
                                privacyRequest.enqueue();
                            }

                            Policy tnc = state.getPolicy(Policy.PolicyType.TermsAndConditions);
                            if (tnc != null) {
                                ApiRequest tncRequest = new ApiRequest<>(() -> {
                                    tnc.accept(activity);
                                    return PolicyResult.Unknown.toResponse();
                                });
                                tncRequest.enqueue();
                            }

                            MainActivity.start(activity);

                        } else {

                            // restore original state
                            editor = settings.edit();
                            editor.putInt("centreid", orgCentreId);
                            editor.putInt("localid", orgLocalId);
                            editor.putInt("roleid", orgRoleId);
                            editor.commit();
                        }

                    } else {
                        response.showError(activity);
                    }

                    // Runs on both success and failure, so progress never stays visible after the
                    // response.
                    activity.dismissProgress();
                });
            }
        }
    }

    /**
     * start next activity based on current screen.
     */
    public static void routeRegistrationStep(BaseActivity activity, PreloginState state) {

        // Each registration screen maps to the next: channel type fetches the local group, profile
        // goes to details or straight to password and policies depending on a boolean resource,
        // details goes to password and policies, and that last screen submits. Any other activity
        // does nothing.
        if (activity instanceof RegistrationChannelTypeActivity) {
            continueFromChannelType(activity, state);
        } else if (activity instanceof RegistrationProfileActivity) {
            if (MallcommApplication.getBooleanResource(R.bool.prelogin_additional_detail_screen_enabled)) {
                RegistrationDetailsActivity.start(activity);
            } else {
                RegistrationPasswordPoliciesActivity.start(activity);
            }
        } else if (activity instanceof RegistrationDetailsActivity) {
            RegistrationPasswordPoliciesActivity.start(activity);
        } else if (activity instanceof RegistrationPasswordPoliciesActivity) {
            submitRegistration(activity, state);
        }
    }

    /**
     * load the local group and start the profile screen
     */
    private static void continueFromChannelType(BaseActivity activity, PreloginState state) {

        // Reads the request from the shared PreloginState instance, not from the state argument; a
        // null request means no progress, no navigation and no error.
        ApiRequest<CentreConfig> request = PreloginState.getInstance().fetchLocalGroup();
        if (request != null) {
            activity.showProgress();
            request.enqueue(response -> {

                if (response.isSuccess() && response.getValue() != null) {

                    state.setLocalGroup(response.getValue());
                    RegistrationProfileActivity.start(activity);

                } else {
                    // On failure the local group is cleared, so a later submit finds no local
                    // group and sends nothing.
                    state.setLocalGroup(null);
                    response.showError(activity);
                }

                activity.dismissProgress();
            });
        }
    }

    /**
     * fetch centre details, select centre and start next activity
     */
    public static void navigateNextScreen(BaseActivity activity) {

        // check user centre-local selection
        PreloginState state = PreloginState.getInstance();

        // When centres must be searched, the app centre list is fetched first; otherwise an
        // already chosen centre goes straight to loading channels.
        if (state.hasSearchCentres()) {

            activity.showProgress();

            ApiRequest<CentreList> req = ApiEndpoints.Centres.getAppCentres();
            req.enqueue(response -> {

                if (response.isSuccess() && response.getValue() != null) {
                    CentreList centres = response.getValue();
                    state.setCentres(centres);

                    // A centre already set in the state skips the centre picker; otherwise the
                    // picker opens if the list has at least one centre. An empty list shows error
                    // code AR001.
                    if (state.getCentre() != null) {
                        // preloaded
                        loadChannel(activity, state);
                    } else if (centres.getCount() > 0) {
                        RegistrationCentreActivity.start(activity);
                    } else {
                        // error
                        Toast.makeText(activity, "Error please contact support (code: AR001)", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // The stored centre list is cleared on failure.
                    state.setCentres(null);
                    response.showError(activity);
                }

                activity.dismissProgress();
            });

        } else if (state.getCentre() != null) {
            loadChannel(activity, state);
        } else {
            // No centre search and no chosen centre: shows error code AR002.
            Toast.makeText(activity, "Error please contact support (code: AR002)", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * request centre regions and start channel list screen
     */
    public static void loadChannel(BaseActivity activity, PreloginState state) {
        // The centre is read once and captured by the callback, so the same centre is stored when
        // the response arrives.
        Centre centre = state.getCentre();

        if (centre != null) {

            activity.showProgress();

            ApiRequest<AccountData> req = ApiEndpoints.Centres.getAppChannels(centre.getId());

            req.enqueue(response -> {
                if (response.isSuccess() && response.getValue() != null) {
                    AccountData data = response.getValue();

                    // persist
                    state.setCentre(centre);
                    state.setRegions(data);

                    // navigate to channel selection
                    if (data.getChannelCount() > 1) {
                        RegistrationChannelTypeActivity.start(activity);
                    } else {
                        continueFromChannelType(activity, state);
                    }

                } else {
                    response.showError(activity);
                }

                activity.dismissProgress();
            });
        } else {
            // No centre chosen: shows error code AR003.
            Toast.makeText(activity, "Error please contact support (code: AR003)", Toast.LENGTH_LONG).show();
        }
    }

    public static void handleAuthResult(BaseActivity activity, AuthResult response) {

        // A failed auth result is ignored here, with no navigation and no message.
        if (response.isSuccess()) {
            // User details are stored with false here and with true in handleSessionResult; both
            // then take the same centre path.
            PreloginState.getInstance().setUserDetails(response.user, false);
            navigateNextScreen(activity);
        }
    }

    public static void handleSessionResult(BaseActivity activity, Profile user) {

        PreloginState.getInstance().setUserDetails(user, true);
        navigateNextScreen(activity);
    }
}
