/*
 * Covers sign-in end to end against the test backend: it starts from a launch, fills the log-in
 * form, and checks both the app's singletons (ProfileHelper, SessionManager, LoginHelper) and the
 * backend's data. Tests that need a restart call LoginHelper.reset() before launch(), so the next
 * start works from what was stored. Log-out and an expired session are followed screen by screen
 * with next() until the intro shows.
 */
package com.fenvaza.mallcomm.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.LoginActivity.LoginActivity;
import com.fenvaza.mallcomm.LogoutActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.ScreenSlidePagerActivity;
import com.fenvaza.mallcomm.prelogin.intro.IntroActivity;
import com.fenvaza.mallcomm.stream.config.MenuAction;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.mallcommapp.klepierre.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The walkthrough, log in, the stored session, log out and the forgotten password. */
public class SignInTest extends SignInBase {

    @Test
    public void theWalkthroughOnItsKenBurnsBackgroundLeadsToTheLogIn() {
        // With the new login process off, the launch shows the walkthrough pager instead of the
        // intro.
        setting(R.bool.new_login_registration_process, false);
        Activity walkthrough = launch();
        assertTrue(walkthrough instanceof ScreenSlidePagerActivity);
        // this build is app variant 26
        assertEquals(View.VISIBLE, walkthrough.findViewById(R.id.walkthrough_kenburns).getVisibility());
        assertTrue(next(clickOn(walkthrough, R.id.login_button)) instanceof LoginActivity);
    }

    @Test
    public void logInReachesTheContentWithTheServersSessionToken() throws Exception {
        signIn();
        assertEquals("Anna", ProfileHelper.getInstance().profile.firstName);
        // 501 is the account local id the other sign-in tests expect to find stored.
        assertEquals(501, ProfileHelper.getInstance().account.localId);
        // the token sent with each request is the stand-in's session, not the password
        assertTrue(backend.db.getJSONObject("sessions").has(SessionManager.getInstance().getToken()));
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        // The password differs from PASSWORD, so the server rejects the pair and the dialog shows
        // the server's own text.
        Activity login = clickOn(fillIn(loginScreen(), EMAIL, "Riverside2"), R.id.login_button);
        assertTrue(message(dialog()).startsWith("No account matches this e-mail address and password."));
        // A failed log-in starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrMalformedEmailIsRefusedBeforeAnyRequest() {
        Activity login = loginScreen();
        EditText email = login.findViewById(R.id.login_email);
        for (String address : new String[]{"", "anna@riverside", "anna.riverside.test"}) {
            // The error is cleared on each round, so each assertion checks only the address just
            // tried.
            email.setError(null);
            clickOn(fillIn(login, address, PASSWORD), R.id.login_button);
            assertNotNull(email.getError());
        }
        // None of the three attempts showed any dialog, not even a progress one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theStoredSessionSignsInOnTheNextStart() {
        signIn();
        // Drops the helper's in-memory state, so the launch has to sign in from the stored
        // session.
        LoginHelper.reset();
        assertTrue(launch() instanceof MainActivity);
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLogsOut() throws Exception {
        signIn();
        // Empties the backend's sessions, so the token the app stored is no longer known to the
        // server.
        backend.db.put("sessions", new JSONObject());
        Activity logout = next(launch());
        assertTrue(logout instanceof LogoutActivity);
        // The log-out screen passes through one more screen before the intro.
        assertTrue(next(next(logout)) instanceof IntroActivity);
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToTheStart() {
        MainActivity main = signIn();
        // the side menu's log-out item
        new MenuAction(MenuTarget.LOGOUT).perform(new ClickEvent());
        // Three hops from the main screen end at the intro.
        assertTrue(next(next(next(main))) instanceof IntroActivity);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // The token is cleared to an empty string, and the profile id goes back to 0.
        assertEquals("", SessionManager.getInstance().getToken());
        assertEquals(0, ProfileHelper.getInstance().profile.id);
    }

    @Test
    public void theForgottenPasswordScreenSendsTheReset() throws Exception {
        Activity reset = next(clickOn(loginScreen(), R.id.login_forgotten_password));
        // The reset screen's address is the first text input inside its field container.
        EditText address = fields(reset.findViewById(R.id.prelogin_field)).get(0);
        assertEquals(reset.getString(R.string.email), address.getHint().toString());
        address.setText("anna");
        clickOn(reset, R.id.prelogin_continue);
        // "anna" is refused by the app itself: the invalid-e-mail dialog shows and no reset token
        // reaches the profile.
        assertEquals(reset.getString(R.string.error_invalid_email), message(dialog()));
        assertFalse(profile(EMAIL).has("reset_token"));
        address.setText(EMAIL);
        clickOn(reset, R.id.prelogin_continue);
        assertEquals(reset.getString(R.string.fp_alert_info), message(dialog()));
        // With a valid address the backend records a reset_token on that profile.
        assertTrue(profile(EMAIL).has("reset_token"));
    }
}
