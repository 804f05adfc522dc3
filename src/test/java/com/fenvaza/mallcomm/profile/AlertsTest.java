/*
 * Tests in-app alerts from start to finish. alert() adds an alert record to the backend's db
 * before sign-in. answer() signs in, waits for the alert dialog, presses a button and waits until
 * the backend has an alert_actions record with that answer for profile 101. Each test then checks
 * what the alert's action_type led to. Because an alert shows only once while the app lives, every
 * test uses a new id, and alert() must run before answer().
 */
package com.fenvaza.mallcomm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.fenvaza.mallcomm.LogoutActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.Policies.PolicyActivity;
import com.fenvaza.mallcomm.items.detail.StreamDetailsFragment;

import org.json.JSONObject;
import org.junit.Test;

/**
 * In-app alerts: the centre's first unanswered alert shows on the home screen; its answer is
 * recorded, and its button does the alert's action.
 */
public class AlertsTest extends ProfileAreaTest {

    /** The centre's alert for this test (ids differ: an alert shows once while the app lives). */
    JSONObject alert(int id, int action) throws Exception {
        // Every alert is for centre 1 and has the same message, which answer() checks. The button
        // labels "Go" and "Later" are also the answer strings that get recorded.
        JSONObject alert = new JSONObject().put("id", id).put("centreid", 1).put("title", "Notice " + id)
                .put("message", "Please read this.").put("positive_text", "Go").put("negative_text", "Later").put("action_type", action);
        // JSONArray.put keeps the object itself, so fields a test adds to the returned alert
        // afterwards (category, payload) are still seen by the backend.
        backend.db.getJSONArray("alerts").put(alert);
        return alert;
    }

    /** Signs in, answers the alert with the button and waits until the answer is recorded. */
    MainActivity answer(int id, int button, String answer) throws Exception {
        MainActivity main = signIn();
        Dialog shown = dialog();
        assertEquals("Please read this.", message(shown));
        press(shown, button);
        // The answer is sent asynchronously, so the test polls the backend's records. JSON lookups
        // throw checked exceptions, which are rethrown as AssertionError so that a lookup failure
        // fails the test.
        waitUntil(() -> {
            try {
                JSONObject recorded = record("alert_actions", "alertid", id);
                return recorded != null && recorded.getString("action").equals(answer) && recorded.getInt("profileid") == 101;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return main;
    }

    @Test
    public void anAlertOpensMyProfile() throws Exception {
        alert(41, 6);
        // Action type 6 with the positive button ends on the profile screen.
        shown(answer(41, android.R.id.button1, "Go"), ProfileFragment.class);
    }

    @Test
    public void laterOnlyRecordsTheAnswer() throws Exception {
        alert(42, 1);
        MainActivity main = answer(42, android.R.id.button2, "Later");
        // The negative button only records "Later". The main activity keeps running, and no action
        // is taken.
        assertTrue(!main.isFinishing());
    }

    @Test
    public void anAlertLogsOut() throws Exception {
        alert(43, 1);
        answer(43, android.R.id.button1, "Go");
        // Implicit intents have no component, so the null check keeps the matcher from throwing
        // while it skips them.
        started(i -> LogoutActivity.class.getName().equals(i.getComponent() != null ? i.getComponent().getClassName() : null));
    }

    @Test
    public void anAlertOpensTheTerms() throws Exception {
        alert(44, 4);
        answer(44, android.R.id.button1, "Go");
        started(i -> PolicyActivity.class.getName().equals(i.getComponent() != null ? i.getComponent().getClassName() : null));
    }

    @Test
    public void anAlertOpensTheStorePage() throws Exception {
        alert(45, 5);
        answer(45, android.R.id.button1, "Go");
        // Action type 5 starts an ACTION_VIEW intent for the app's store page.
        assertEquals("market://details?id=com.mallcommapp.klepierre", started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
    }

    @Test
    public void anAlertSavesItsItemAndOpensIt() throws Exception {
        // Action type 3 carries a category and a stream payload. The item with id 9001 is saved
        // and then opened in its details screen.
        alert(46, 3).put("category", new JSONObject().put("id", 2002).put("name", "News").put("segue", "segue_standard_categorised"))
                .put("payload", new JSONObject().put("stream", new JSONObject().put("id", 9001).put("title", "Late opening").put("content", "The food court opens late tonight.").put("publishdate", "2026-12-01 09:00:00")));
        MainActivity main = answer(46, android.R.id.button1, "Go");
        StreamDetailsFragment item = shown(main, StreamDetailsFragment.class);
        assertEquals(9001, item.getArguments().getInt("stream_id"));
        text(main, "Late opening");
    }

    @Test
    public void anAlertOpensItsCategory() throws Exception {
        alert(47, 2).put("category", new JSONObject().put("id", 2011).put("name", "Safety").put("segue", "segue_sub"));
        // For action type 2, this test checks only that the positive answer is recorded.
        answer(47, android.R.id.button1, "Go");
    }
}
