/*
 * Tests how the app handles an app link opened from outside, by building the link activity from a
 * view intent and checking which screen follows, the local id kept in the "UserPrefs" preferences
 * and the latest toast. open adds a region suffix from the current country code, so open("7-k3y7")
 * asks for …/links/7-k3y7-NA when the region is US and …/links/7-k3y7-EU otherwise. Each test
 * starts either signed out or signed in first, and that decides whether the link leads to the
 * intro, the main screen or a switch of account.
 */
package com.fenvaza.mallcomm.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.RegionHelper;
import com.fenvaza.mallcomm.MagicLinks.ActivityMagicLinks;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.prelogin.intro.IntroActivity;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A magic link (…/app/links/id-token-region) opened from outside the app. */
public class MagicLinkTest extends SignInBase {

    static Activity open(String idToken) {
        // Any region other than US maps to EU, so the suffix is only ever NA or EU.
        String region = RegionHelper.getInstance().getCountryCode() == RegionHelper.Region.US ? "NA" : "EU";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8787/web/app/links/" + idToken + "-" + region));
        // setup() takes the activity through create, start and resume, so the link has been
        // handled by the time the activity is returned.
        return Robolectric.buildActivity(ActivityMagicLinks.class, link).setup().get();
    }

    static int storedLocal(Activity activity) {
        // Reads the app's own preferences file directly; 0 comes back when no local id has been
        // stored yet.
        return activity.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getInt("localid", 0);
    }

    @Test
    public void signedOutTheLinkPreparesItsAccountForSignIn_once() {
        Activity link = open("7-k3y7");
        assertTrue(next(link) instanceof IntroActivity);
        // Signed out, the link leaves 501 stored as the local id even though the user still has to
        // sign in.
        assertEquals(501, storedLocal(link));
        // The same link a second time must be refused: the activity finishes and the latest toast
        // starts with the no-longer-valid text.
        Activity again = open("7-k3y7");
        waitUntil(again::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This link is not valid any more."));
    }

    @Test
    public void signedInOnTheLinksAccountTheMainScreenOpens() {
        signIn();
        assertTrue(next(open("7-k3y7")) instanceof MainActivity);
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
    }

    @Test
    public void aLinkToTheProfilesOtherAccountSwitchesToIt() {
        signIn("mia@riverside.test", PASSWORD);
        Activity link = open("8-k3y8");
        // No next screen is expected here; the link activity finishes on its own once the switch
        // is done.
        waitUntil(link::isFinishing);
        // The stored local id moves to 502 without passing through the log-in screen.
        assertEquals(502, storedLocal(link));
    }

    @Test
    public void aLinkForAnotherProfileSignsInToTheLinksAccount() {
        signIn();
        Activity intro = next(open("8-k3y8"));
        assertTrue(intro instanceof IntroActivity);
        // From the intro: its log-in button, then the other profile's e-mail and password, then
        // log in, which must lead to the main screen.
        Activity main = next(clickOn(fillIn(next(clickOn(intro, R.id.intro_login)), "mia@riverside.test", PASSWORD), R.id.login_button));
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
        assertEquals("mia@riverside.test", ProfileHelper.getInstance().profile.email);
        // After that sign-in the local id of the link's account, 502, is stored instead of the
        // signed-in account's 501.
        assertEquals(502, storedLocal(main));
    }

    @Test
    public void aLinkToAnAccountTheProfileDoesNotHaveSaysSoAndOpensTheMainScreen() {
        signIn();
        Activity link = open("9-k3y9");
        assertTrue(next(link) instanceof MainActivity);
        // The toast text must equal the app's own no-account string exactly.
        assertEquals(link.getString(R.string.magic_link_no_account), ShadowToast.getTextOfLatestToast());
        // The stored local id stays 501, the one the signed-in account already had.
        assertEquals(501, storedLocal(link));
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
    }
}
