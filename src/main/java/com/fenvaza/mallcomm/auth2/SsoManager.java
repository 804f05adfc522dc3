/*
 * Holds the app-wide single sign-on state in one shared instance: whether SSO is supported, the
 * fetched SSO config, and a session that matches emails against the config's domains.
 * loadSsoConfig returns a request that, once executed, reads the build flag, fetches the
 * whitelabel config and fills or clears those fields while locking the instance. The query methods
 * only read that state, so they report SSO as off until a load has completed. startSsoLogin uses
 * isSsoAccount to decide whether to open the SSO login page in a Custom Tab through openSsoUrl.
 */
package com.fenvaza.mallcomm.auth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.api.stream.config.WhitelabelConfig;
import com.fenvaza.mallcomm.auth.LoginTask.LoginCallback;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

public class SsoManager {

    /**
     * Created eagerly, and also used as the monitor that the load request locks while it replaces
     * the fields.
     */
    private static final SsoManager instance = new SsoManager();

    public static SsoManager getInstance() {
        synchronized (instance) {
            return instance;
        }
    }

    /**
     * Read again from the sso_supported boolean resource on every load; false until the first load
     * runs.
     */
    private boolean ssoEnabled = false;
    private SsoConfig ssoConfig = null;
    /**
     * Built from the config's domains; null when SSO is off or the fetch failed, and then no email
     * counts as an SSO account.
     */
    private SsoSession session;

    /**
     * Nothing runs until the caller executes the returned request. The body calls the whitelabel
     * endpoint synchronously with execute() while holding the lock. The result is Success in all
     * three branches, so a failed fetch shows up only as a null config and session.
     */
    public static ApiRequest<?> loadSsoConfig() {
        return new ApiRequest<>(() -> {
            synchronized (instance) {
                instance.ssoEnabled = MallcommApplication.getBooleanResource(R.bool.sso_supported);
                if (instance.ssoEnabled) {
                    ApiResponse<WhitelabelConfig> response = ApiEndpoints.AppConfig.getWhitelabelConfig(SsoConfig.getConfigKey()).execute();
                    // A failed call and an empty value both clear config and session, so a config
                    // from an earlier load is not kept.
                    if (response.isSuccess() && response.getValue() != null) {
                        instance.ssoConfig = new SsoConfig(response.getValue());
                        instance.session = new SsoSession(instance.ssoConfig.getDomains());
                    } else {
                        instance.ssoConfig = null;
                        instance.session = null;
                    }
                } else {
                    instance.ssoConfig = null;
                    instance.session = null;
                }
                return PolicyResult.Success.toResponse();
            }
        });
    }

    public static ApiRequest<?> reloadSsoConfig() {
        return loadSsoConfig();
    }

    public static void openSsoUrl(final Context context, String url) {
        final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

        final CustomTabColorSchemeParams.Builder builder = new CustomTabColorSchemeParams.Builder();
        builder.setToolbarColor(MallcommApplication.getColorResource(R.color.colorPrimary));
        builder.setSecondaryToolbarColor(MallcommApplication.getColorResource(R.color.actionBarTextColor));
        builder.setNavigationBarColor(MallcommApplication.getColorResource(R.color.colorPrimary));
        builder.setNavigationBarDividerColor(MallcommApplication.getColorResource(R.color.actionBarTextColor));
        intentBuilder.setDefaultColorSchemeParams(builder.build());

        CustomTabsIntent customTabsIntent = intentBuilder.build();
        // setFlags replaces any flags already on the intent; with NO_HISTORY the tab activity is
        // not kept in the history stack once the user leaves it.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // EXTRA_REFERRER needs API 17, so older devices launch without it; the referrer is an
        // android-app URI built from this package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + context.getPackageName()));
        }

        // Launch failures, such as no activity able to handle the URI, are reported and swallowed,
        // so the caller gets no failure signal.
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch(Exception e) {
            MallcommApplication.reportException(e);
        }
    }

    /**
     * An email in an SSO domain gets the server check request; any other email gets a request that
     * resolves to Success with no network call.
     */
    public ApiRequest<?> checkSsoAccount(final String email) {
        if (ssoEnabled && session != null && session.matches(email)) {
            return ApiEndpoints.Profiles.checkSsoEmail(email);
        } else {
            return new ApiRequest<>(PolicyResult.Success::toResponse);
        }
    }

    /**
     * Reads false while no config is loaded, so login stays available when SSO is off or the fetch
     * failed; isSignupDisabled follows the same rule.
     */
    public boolean isLoginDisabled() {
        return ssoConfig != null && !ssoConfig.isLoginEnabled();
    }

    public boolean isSignupDisabled() {
        return ssoConfig != null && !ssoConfig.isSignupEnabled();
    }

    public boolean isSsoEnabled() {
        return ssoEnabled;
    }

    public boolean isSsoAccount(String email) {
        return ssoEnabled && session != null && session.matches(email);
    }

    /**
     * Dereferences the current profile's email directly, so a profile must already be loaded.
     */
    public boolean isSsoForCurrentUser() {
        return isSsoEnabled() && isSsoAccount(ProfileHelper.getInstance().profile.email);
    }

    /**
     * Returns true only when the login page was handed to openSsoUrl, with the email and the
     * device's Android id in the URL; false leaves the caller to carry on another way. The
     * callback is not used here.
     */
    public boolean startSsoLogin(Activity activity, String email, LoginCallback callback) {
        if (isSsoAccount(email)) {
            openSsoUrl(activity, new AppHelper().buildUrl(AppHelper.ServiceType.SSO, "login", "email=" + email, "uid=" + AppHelper.getAndroidId()));
            return true;
        } else {
            return false;
        }
    }
}
