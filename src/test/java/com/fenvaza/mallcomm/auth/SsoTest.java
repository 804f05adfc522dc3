/*
 * Tests sign-in through SSO: an SSO address with an empty password makes the app open a view
 * intent to the SSO page. signInAt acts as the browser: it fetches the page without following the
 * redirect, checks the Location points at /web/app/sso, and hands that address back to
 * LoginActivity as a view intent. ssoSignIn chains these steps from the log-in form to the shown
 * content. The tests then check that the one-time token is used up, that an expired session
 * reopens the SSO page, and that a network failure can be retried.
 */
package com.fenvaza.mallcomm.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.LoginActivity.LoginActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.mallcommapp.klepierre.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;

/** Sign-in through the organisation's SSO (the sign-in service is the stand-in's plain one). */
public class SsoTest extends SignInBase {
    static final String SSO_EMAIL = "sam@fenvaza.test";

    /** Waits for the app to open the SSO sign-in in the browser; returns its address. */
    static Uri browserOpenedBy(Activity activity) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda store the intent it takes, because each call to
        // getNextStartedActivity removes that intent.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        return started[0].getData();
    }

    /** The browser: the SSO page signs the user in and redirects it to the app's link, which opens the app. */
    public static Activity signInAt(Uri page) throws Exception {
        HttpURLConnection browser = (HttpURLConnection) new URL(page.toString()).openConnection();
        // Redirects are not followed, so the Location header can be read instead of fetching the
        // app's own link from the server.
        browser.setInstanceFollowRedirects(false);
        assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, browser.getResponseCode());
        Uri back = Uri.parse(browser.getHeaderField("Location"));
        assertEquals("/web/app/sso", back.getPath());
        // LoginActivity is built directly with the redirect address, as the system would open it.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, back)).setup().get();
    }

    static MainActivity ssoSignIn() throws Exception {
        // The password stays empty; the address alone sends the app to SSO.
        Activity login = clickOn(fillIn(loginScreen(), SSO_EMAIL, ""), R.id.login_button);
        Uri page = browserOpenedBy(login);
        assertTrue(page.getPath().endsWith("/login"));
        MainActivity main = next(signInAt(page));
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
        return main;
    }

    @Test
    public void anSsoAddressSignsInThroughTheSsoPage() throws Exception {
        ssoSignIn();
        // After the sign-in the backend's sso_tokens is empty, so the token was used once and
        // removed.
        assertTrue(backend.db.getJSONObject("sso_tokens").length() == 0);
    }

    @Test
    public void aTimedOutSsoSessionSendsTheUserBackToTheSsoPage() throws Exception {
        ssoSignIn();
        backend.db.put("sessions", new JSONObject());
        // The server has forgotten the session and the helper is reset, so the next start cannot
        // reuse the old session.
        LoginHelper.reset();
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        // The main screen still opens, but the app sends the user back to the SSO login page.
        assertTrue(browserOpenedBy(main).getPath().endsWith("/login"));
    }

    @Test
    public void anSsoSignInCutOffByTheNetworkSignsInOnRetry() throws Exception {
        // A return link written by hand with token t-1 and the SSO e-mail percent-encoded.
        Uri back = Uri.parse("http://localhost:8787/web/app/sso?email=sam%40fenvaza.test&token=t-1");
        // The backend is stopped before the link is handled, so the exchange fails and the offline
        // dialog shows.
        Backend.stop();
        Activity link = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, back)).setup().get();
        Dialog offline = dialog();
        backend = Backend.start();
        // The restarted backend does not have t-1, so it is added, mapped to the SSO profile's id,
        // before the retry.
        backend.db.getJSONObject("sso_tokens").put("t-1", profile(SSO_EMAIL).getInt("id"));
        // button1 is the positive button, which retries the sign-in.
        press(offline, android.R.id.button1);
        assertTrue(next(link) instanceof MainActivity);
    }
}
