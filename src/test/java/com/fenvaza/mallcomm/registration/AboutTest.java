/*
 * Drives the about screen reached from the intro through its version text, the region button that
 * flips between the UK and US servers, and developer mode with its server list, request log and
 * push log. The region and developer mode persist across tests, so any test that changes them
 * switches them back before it ends. switchRegion and tapTimes are the shared steps here, while
 * tap, field and proceed come from RegistrationTest. A test that starts in the US region moves to
 * the UK first, because its checks expect the UK servers.
 */
package com.fenvaza.mallcomm.registration;

import static com.fenvaza.mallcomm.registration.RegistrationTest.field;
import static com.fenvaza.mallcomm.registration.RegistrationTest.proceed;
import static com.fenvaza.mallcomm.registration.RegistrationTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.Firebase.MyFirebaseMessagingService;
import com.fenvaza.mallcomm.Helpers.AppHelper.ServiceType;
import com.fenvaza.mallcomm.Helpers.DeveloperMode;
import com.fenvaza.mallcomm.Helpers.RegionHelper;
import com.fenvaza.mallcomm.Helpers.RegionHelper.Region;
import com.fenvaza.mallcomm.LoginActivity.DevModeActivity;
import com.fenvaza.mallcomm.prelogin.registration.RegistrationProfileActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The about screen from the intro: its version, the region switch, and developer mode. The
 * region and developer mode outlive a test (singletons), so each test puts them back.
 */
public class AboutTest extends AppTest {

    /** Taps the region button and waits until the region change is announced. */
    static Region switchRegion(Activity about) {
        // Clears the last toast so the wait below can only end on the toast this tap raises; a
        // toast left from earlier would end the wait at once and the region read could be stale.
        ShadowToast.reset();
        tap(about, R.id.button_change_region);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Returns the region the helper holds after the change, so callers can compare it with the
        // one they expect.
        return RegionHelper.getInstance().getCountryCode();
    }

    /**
     * Each tap idles the main looper through tap, so every tap's effect lands before the next; a
     * count of zero or less taps nothing.
     */
    static void tapTimes(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) tap(activity, id);
    }

    @Test
    public void theAboutScreenShowsItsVersionAndSwitchesTheRegion() {
        Activity about = next(tap(launch(), R.id.intro_about));
        assertEquals("Version 2.0.0", ((TextView) about.findViewById(R.id.text_view_app_version)).getText().toString());
        TextView button = about.findViewById(R.id.button_change_region);
        Region start = RegionHelper.getInstance().getCountryCode();
        // The first tap must land here: from UK it reaches US, and from any other start it reaches
        // UK.
        Region other = start == Region.UK ? Region.US : Region.UK;

        // the button switches the region, and with it the servers the app calls
        assertEquals(other, switchRegion(about));
        // The toast announcing the change ends with the new region's display name, and the
        // button's label names it too.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith(other.getDisplayName()));
        assertTrue(button.getText().toString().contains(other.getDisplayName()));
        // The API base follows the region's own URL, while payments picks one of two string
        // resources by region.
        assertEquals(other.getApiUrl(), ServiceType.API.baseUrl());
        assertEquals(other == Region.US ? about.getString(R.string.url_us_payments) : about.getString(R.string.url_uk_payments),
                ServiceType.Payments.baseUrl());

        // ten taps on the text hide the switch, back in the default region; ten more show it again
        tapTimes(about, R.id.text_view_about_text, 9);
        // Nine taps leave the button showing, and the tenth hides it, so the count is checked
        // right at its boundary.
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(about, R.id.text_view_about_text);
        assertEquals(View.GONE, button.getVisibility());
        // Hiding the switch resets the region to UK, whatever was chosen before.
        assertEquals(Region.UK, RegionHelper.getInstance().getCountryCode());
        tapTimes(about, R.id.text_view_about_text, 10);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Hiding left the region at UK, so a test that started elsewhere taps once more to get
        // back to its start.
        if (start != Region.UK) assertEquals(start, switchRegion(about));
    }

    @Test
    public void tenToolbarTapsOpenDeveloperModeWhichChoosesTheServersAndLogsRequestsAndPushes() {
        // The intro is kept because the registration later in this test starts from it.
        Activity intro = launch();
        Activity about = next(tap(intro, R.id.intro_about));
        // developer mode chooses the servers of the UK region, the default one
        boolean us = RegionHelper.getInstance().getCountryCode() == Region.US;
        // Later checks expect the UK servers once developer mode is disabled, so a US start is
        // switched here and switched back at the end.
        if (us) switchRegion(about);

        tapTimes(about, R.id.toolbar, 9);
        // Nine toolbar taps start nothing; only the tenth opens developer mode.
        assertNull(shadowOf(about).getNextStartedActivity());
        Activity dev = next(tap(about, R.id.toolbar));
        assertTrue(dev instanceof DevModeActivity);
        assertEquals("Developer Mode Activated", ShadowToast.getTextOfLatestToast());

        // the US server: its API, plugins and food-ordering servers, and its payments test server
        RecyclerView servers = dev.findViewById(R.id.dev_mode_api_list);
        // A RecyclerView makes its child rows only once it is laid out, so the list is given a
        // size before its rows are read.
        servers.layout(0, 0, 1000, 2000);
        servers.getChildAt(1).performClick();
        assertEquals(dev.getString(R.string.url_us_api), ServiceType.API.baseUrl());
        assertEquals(dev.getString(R.string.url_us_food_ordering), ServiceType.FoodOrdering.baseUrl());
        // In developer mode, payments uses the US payments URL with "/test" appended.
        assertEquals(dev.getString(R.string.url_us_payments) + "/test", ServiceType.Payments.baseUrl());

        // a server added by hand takes the API
        tap(dev, R.id.dev_mode_add_url);
        // The URL goes into the first EditText found in the add-server dialog, which confirm then
        // accepts.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("http://localhost:8787/dev/");
        RegistrationTest.confirm();
        // The list is laid out again so that the new row, the third at index 2, is bound before it
        // is clicked.
        servers.layout(0, 0, 1000, 2000);
        servers.getChildAt(2).performClick();
        assertEquals("http://localhost:8787/dev/", ServiceType.API.baseUrl());

        // the app's requests go there, and the request log lists them
        Activity email = next(tap(intro, R.id.intro_register));
        field(email, "email").setText("dev@riverside.test");
        assertTrue(proceed(email) instanceof RegistrationProfileActivity);
        // Developer mode is already on, so a single toolbar tap now reopens its screen.
        dev = next(tap(about, R.id.toolbar));
        tap(dev, R.id.dev_mode_request_log);
        WebView log = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(log).getLastLoadDataWithBaseURL().data.contains("http://localhost:8787/dev/profiles/check_email?"));

        // a push arrives: the push log lists it
        Bundle push = new Bundle();
        push.putString("google.message_id", "m-1");
        push.putString("appid", "1");
        push.putString("title", "Hello");
        // The push is handed straight to the messaging service's onMessageReceived, with a message
        // id, an app id and a title.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        tap(dev, R.id.dev_mode_push_log);
        log = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // The push log is HTML with one field per line, ending in a br tag.
        assertTrue(shadowOf(log).getLastLoadDataWithBaseURL().data.contains("message_id: m-1<br>"));

        tap(dev, R.id.dev_mode_disable);
        assertFalse(DeveloperMode.getInstance().isEnabled());
        // Disabling developer mode also puts the API back on the UK server.
        assertEquals(dev.getString(R.string.url_uk_api), ServiceType.API.baseUrl());
        if (us) switchRegion(about);
    }
}
