/*
 * Sends a plugin's form through submitPluginData to the test backend and checks which of the
 * config's three alerts shows, and what the server and ReminderManager hold afterwards. submit
 * makes the call as the page would, with a send_until time in the app's UTC format, and alertAfter
 * runs a step, waits for a new alert, dismisses it and returns its title. Stopping the backend
 * gives the offline path, where the form is kept for the category and sent again when the plugin
 * opens after the server is back, unless its send_until has passed. Sessions are copied out before
 * a stop and put back after a start, so the user is still signed in on the new backend.
 */
package com.fenvaza.mallcomm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.submit.ReminderManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import backend.Backend;

/** A plugin's data sent through the bridge: sent, kept to send again, refused, expired. */
public class SubmitTest extends WebTest {

    /** The page's submitPluginData call, as plugin.html makes it. */
    static void submit(Activity page, String id, long sendUntil) throws Exception {
        // send_until uses the app's own UTC format, so the app reads it back as the same instant;
        // the three alerts are told apart only by their titles.
        JSONObject config = new JSONObject().put("end_point", "api/plugins/submit")
                .put("send_until", AppHelper.getUtcDateFormat().format(new Date(sendUntil)))
                .put("alert_success", new JSONObject().put("title", "Pass sent").put("message", "Sent."))
                .put("alert_retry", new JSONObject().put("title", "Pass saved").put("message", "Sent when back online."))
                .put("alert_failure", new JSONObject().put("title", "Pass not sent").put("message", "Not sent."));
        // The data carries the same id as the submission, so the row stored on the server can be
        // matched to the call.
        String data = new JSONObject().put("id", id).put("name", "Jo Visitor").toString();
        call(page, mallcomm -> mallcomm.submitPluginData(id, data, config.toString()));
    }

    /**
     * One day after the class loads, in milliseconds, which keeps these forms well within their
     * send time.
     */
    static final long TOMORROW = System.currentTimeMillis() + 86400000L;

    interface Step {
        void run() throws Exception;
    }

    /** Takes the step, waits for the alert it leads to, answers OK and returns the alert's title. */
    static String alertAfter(Step step) throws Exception {
        // The dialog showing before the step is noted, so that the wait below accepts only a new
        // one and not an older alert that is still up.
        Dialog before = ShadowDialog.getLatestDialog();
        step.run();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = shadowOf(dialog).getTitle().toString();
        // Each alert is closed through its negative button, so every alert under test must have
        // one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return title;
    }

    JSONArray received() throws Exception {
        // Read afresh on every call, so each assertion sees what the backend holds at that moment.
        return backend.db.getJSONArray("plugin_submissions");
    }

    @Test
    public void aSentFormReachesTheCentreAndTheSuccessAlertShows() throws Exception {
        Activity page = plugin();
        assertEquals("Pass sent", alertAfter(() -> submit(page, "pass-1", TOMORROW)));
        assertEquals(1, received().length());
        JSONObject sent = received().getJSONObject(0);
        // The app adds the category id and a profile id to the page's data, which the server
        // stores nested under data.
        assertEquals(PLUGIN, sent.getInt("categoryid"));
        assertEquals(101, sent.getInt("profileid"));
        assertEquals("Jo Visitor", sent.getJSONObject("data").getString("name"));
    }

    @Test
    public void aFormSentOfflineIsKeptAndSentWhenThePluginOpensAfterARestart() throws Exception {
        Activity page = plugin();
        // Copied before the stop, because the backend started later holds none, and empty sessions
        // make the server refuse, as the refusal test shows.
        JSONObject sessions = backend.db.getJSONObject("sessions");
        Backend.stop();
        assertEquals("Pass saved", alertAfter(() -> submit(page, "pass-2", TOMORROW)));
        // The kept form is filed under the PLUGIN category as a single entry.
        assertEquals(1, ReminderManager.getInstance().getForCategory(PLUGIN).size());

        // the server is back; the app starts again and the plugin opens
        backend = Backend.start();
        backend.db.put("sessions", sessions);
        // LoginHelper is reset and main launched again to act as a new run of the app; content
        // must be shown before a category can open.
        LoginHelper.reset();
        main = (MainActivity) launch();
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
        // The resend happens when the plugin opens, so opening it is the step whose success alert
        // is awaited.
        assertEquals("Pass sent", alertAfter(() -> {
            open(PLUGIN);
            next(main);
        }));
        // The resent form is the first row the new backend holds.
        assertEquals("pass-2", received().getJSONObject(0).getString("id"));
    }

    @Test
    public void aKeptFormPastItsSendUntilTimeIsDroppedNotSentWhenThePluginOpensAgain() throws Exception {
        Activity page = plugin();
        JSONObject sessions = backend.db.getJSONObject("sessions");
        Backend.stop();
        // Three seconds leaves time to save the form offline and then for its send time to run out
        // before the server returns.
        long sendUntil = System.currentTimeMillis() + 3000;
        assertEquals("Pass saved", alertAfter(() -> submit(page, "pass-5", sendUntil)));

        // online again once the time has passed; the plugin opens again
        while (System.currentTimeMillis() <= sendUntil) Thread.sleep(100);
        backend = Backend.start();
        backend.db.put("sessions", sessions);
        assertEquals("Pass not sent", alertAfter(() -> {
            open(PLUGIN);
            next(main);
        }));
        // Nothing reaches the server, and the kept form is removed after the alert, hence the
        // wait.
        assertEquals(0, received().length());
        waitUntil(() -> ReminderManager.getInstance().getForCategory(PLUGIN).isEmpty());
    }

    @Test
    public void aFormTheServerRefusesShowsTheFailureAlertAndIsDropped() throws Exception {
        Activity page = plugin();
        // signed out on the server
        backend.db.put("sessions", new JSONObject());
        // With no session the server refuses, which gives the failure alert and, unlike the
        // offline case, keeps no copy.
        assertEquals("Pass not sent", alertAfter(() -> submit(page, "pass-3", TOMORROW)));
        assertEquals(0, received().length());
        waitUntil(() -> ReminderManager.getInstance().getForCategory(PLUGIN).isEmpty());
    }

    @Test
    public void aFormPastItsSendUntilTimeFailsAndIsNotKept() throws Exception {
        Activity page = plugin();
        Backend.stop();
        // A send_until a minute in the past fails at once even while offline, so the form is never
        // kept.
        assertEquals("Pass not sent", alertAfter(() -> submit(page, "pass-4", System.currentTimeMillis() - 60000)));
        waitUntil(() -> ReminderManager.getInstance().getForCategory(PLUGIN).isEmpty());
    }
}
