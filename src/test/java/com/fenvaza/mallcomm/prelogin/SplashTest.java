/*
 * Checks the logged-out start: launching the app goes through the splash to the intro screen. The
 * intro background is loaded from the API by default, and the bundled drawable is used when the
 * API setting is off. Routing still reaches the intro when the backend cannot be reached.
 */
package com.fenvaza.mallcomm.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.prelogin.intro.IntroActivity;
import com.mallcommapp.klepierre.R;

import org.junit.Test;

import backend.Backend;

/** The start: splash, then the intro screen with its background. */
public class SplashTest extends AppTest {

    @Test
    public void loggedOutStartReachesIntroWithTheThemeBackground() {
        Activity intro = launch();
        assertTrue(intro instanceof IntroActivity);
        ImageView background = intro.findViewById(R.id.intro_background);
        // The API image arrives asynchronously, so the view first holds some other drawable; only
        // a BitmapDrawable means the downloaded image is in place.
        waitUntil(() -> background.getDrawable() instanceof BitmapDrawable);
        // the stand-in's theme image is 90 x 160
        assertEquals(160, ((BitmapDrawable) background.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void withoutTheApiBackgroundTheBundledOneShows() {
        // This must be set before launch(), because the setting is read while the intro screen is
        // built.
        setting(R.bool.new_login_registration_background_from_api, false);
        Activity intro = launch();
        ImageView background = intro.findViewById(R.id.intro_background);
        // getCreatedFromResId tells which resource the drawable came from, so this proves the
        // bundled image was used and not a downloaded one.
        assertEquals(R.drawable.intro_background, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withTheBackendDownTheSplashStillRoutesOn() {
        // With the backend stopped before launch, the splash's requests fail, and the test
        // requires routing to continue anyway.
        Backend.stop();
        assertTrue(launch() instanceof IntroActivity);
    }
}
