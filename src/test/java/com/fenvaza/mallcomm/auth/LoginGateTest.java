/*
 * Logs in with seed accounts that each stop at one log-in gate, and checks what the app does
 * there. A pending policy opens the policy screen, and accepting it is recorded by the backend. An
 * unverified e-mail gets a code dialog that accepts the backend's code and refuses others. An
 * unapproved account gets an alert that leads to log-out, and a deleted account is logged out at
 * once. The dialog, field, button and profile helpers are inherited.
 */
package com.fenvaza.mallcomm.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.LogoutActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.Policies.PolicyActivity;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/** LoginHelper.processLogin's gates between the session and the content. */
public class LoginGateTest extends SignInBase {

    @Test
    public void aPendingPolicyIsAskedForThenTheContentShows() throws Exception {
        MainActivity main = logIn("pat@riverside.test", PASSWORD);
        // The policy screen is started from the main screen, not in its place.
        Activity policy = next(main);
        assertTrue(policy instanceof PolicyActivity);
        ShadowWebView web = shadowOf((android.webkit.WebView) policy.findViewById(R.id.policy_web));
        // The policy text reaches the web view later, so the test waits for the first
        // loadDataWithBaseURL.
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("privacy policy"));
        clickOn(policy, R.id.policy_accept);
        waitUntil(policy::isFinishing);
        // Robolectric does not pass activity results back by itself, so the policy screen's result
        // is handed to the main screen here, after which the log-in goes on.
        shadowOf(main).receiveResult(policy.getIntent(), shadowOf(policy).getResultCode(), null);
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
        // The backend's stored profile now lists exactly these two policy ids as accepted.
        assertEquals("[11,12]", profile("pat@riverside.test").getJSONArray("accepted_policies").toString());
    }

    @Test
    public void anUnverifiedEmailIsVerifiedWithTheCodeSentThenTheContentShows() throws Exception {
        logIn("eve@riverside.test", PASSWORD);
        Dialog verify = dialog();
        List<EditText> fields = fields(verify.getWindow().getDecorView());
        // The first field is filled in with the account's e-mail; the second takes the code.
        assertEquals("eve@riverside.test", fields.get(0).getText().toString());
        // The correct code is read from the backend's stored profile rather than written into the
        // test.
        fields.get(1).setText(profile("eve@riverside.test").getString("email_code"));
        // button1 is the dialog's positive button.
        press(verify, android.R.id.button1);
        Dialog verified = dialog();
        assertEquals("Thank you, your e-mail address is verified.", message(verified));
        press(verified, android.R.id.button1);
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        logIn("eve@riverside.test", PASSWORD);
        Dialog verify = dialog();
        // Any code other than the stored one is refused, and a new dialog opens with the refusal
        // text.
        fields(verify.getWindow().getDecorView()).get(1).setText("000000");
        press(verify, android.R.id.button1);
        assertTrue(message(dialog()).startsWith("The code is not correct."));
    }

    @Test
    public void anAccountNotYetApprovedGetsTheCentresApprovalAlert() {
        logIn("noah@riverside.test", PASSWORD);
        Dialog alert = dialog();
        assertEquals("The Riverside Centre team has not approved your account yet.", message(alert));
        // The content stays hidden while the alert is showing.
        assertFalse(LoginHelper.getInstance().isContentShown());
        // button2 is the negative button; log-out is then started from the main screen's current
        // instance.
        press(alert, android.R.id.button2);
        assertTrue(next(MainActivity.getInstance()) instanceof LogoutActivity);
    }

    @Test
    public void aDeletedAccountIsLoggedOut() {
        // Log-out follows the log-in directly, with no dialog in between.
        assertTrue(next(logIn("dan@riverside.test", PASSWORD)) instanceof LogoutActivity);
    }
}
