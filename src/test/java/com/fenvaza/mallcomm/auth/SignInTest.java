package com.fenvaza.mallcomm.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.MainActivity;

import org.junit.Test;

/** Log in with e-mail and password, and the stored session on the next start. */
public class SignInTest extends AppTest {

    @Test
    public void logInReachesTheContent() {
        MainActivity main = signIn();
        assertEquals("Anna", ProfileHelper.getInstance().profile.firstName);
        assertEquals(501, ProfileHelper.getInstance().account.localId);
    }

    @Test
    public void theStoredSessionSignsInOnTheNextStart() {
        signIn();
        LoginHelper.reset();
        MainActivity main = (MainActivity) launch();
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }
}
