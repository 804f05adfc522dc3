/*
 * Checks the centre's scheduled local notifications from the page's refresh through to a tap. A
 * refresh turns the test backend's schedule into alarms within the next seven days and one
 * periodic job tagged NOTIFICATIONS_WORKER. A fired alarm goes through the publisher into a
 * notification whose content intent reopens the plugin. The second test clears the manager's
 * cached config so that the next refresh acts as a new run, edits the backend schedule, and then
 * runs the job's worker by hand.
 */
package com.fenvaza.mallcomm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.fenvaza.mallcomm.AppNotifications.ScheduledNotificationPublisher;
import com.fenvaza.mallcomm.WebViewActivity;
import com.fenvaza.mallcomm.api.managers.NotificationsManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The centre's scheduled local notifications: alarms for the coming days, the daily job, a tap. */
public class NotificationsTest extends WebTest {
    Application app;
    /**
     * Every alarm the app sets is recorded here, so the count of scheduled alarms measures what a
     * refresh produced.
     */
    ShadowAlarmManager alarms;

    @Before
    public void findAlarms() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    List<WorkInfo> dailyJobs() throws Exception {
        // Work is looked up by tag, so a job enqueued again would show up as a second entry or a
        // new id, and the tests check both.
        return WorkManager.getInstance(app).getWorkInfosByTag("NOTIFICATIONS_WORKER").get();
    }

    @Test
    public void thePagesRefreshSetsTheWeeksAlarmsAndATapOpensTheLink() throws Exception {
        Activity page = plugin();
        call(page, mallcomm -> mallcomm.refreshScheduledNotifications());
        // daily at 08:30 for 7 days, weekly on Thursdays once; the ended one and another centre's not
        waitUntil(() -> alarms.getScheduledAlarms().size() == 8);
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() < now + 7 * 86400000L);
        // The lookup's get throws checked exceptions, which the lambda rethrows as an
        // AssertionError so that the wait fails instead of hiding them.
        waitUntil(() -> { try { return dailyJobs().size() == 1; } catch (Exception e) { throw new AssertionError(e); } });
        // The job is ENQUEUED, waiting for its next period, not running.
        assertEquals(WorkInfo.State.ENQUEUED, dailyJobs().get(0).getState());

        // the first alarm goes off, and the notification it shows is tapped
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        // The publisher is run directly with the intent saved in the alarm's PendingIntent, as the
        // system would deliver it.
        new ScheduledNotificationPublisher().onReceive(app, fired);
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("mallcomm_notifications", shown.get(0).getChannelId());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The content intent goes to the main activity that is already open, which must then start
        // the plugin's page.
        main.onNewIntent(tap);
        Activity opened = next(main);
        assertTrue(opened instanceof WebViewActivity);
        // The category id on the started intent is what ties the tap to the PLUGIN category.
        assertEquals(PLUGIN, opened.getIntent().getIntExtra("categoryid", 0));
    }

    @Test
    public void theDailyJobKeepsItsTimingInANewRunAndItsWorkerReloadsTheSchedule() throws Exception {
        Activity page = plugin();
        call(page, mallcomm -> mallcomm.refreshScheduledNotifications());
        waitUntil(() -> alarms.getScheduledAlarms().size() == 8);
        waitUntil(() -> { try { return dailyJobs().size() == 1; } catch (Exception e) { throw new AssertionError(e); } });
        UUID job = dailyJobs().get(0).getId();

        // the next run of the app, whose manager has not enqueued the job yet; the weekly one is withdrawn
        Field config = NotificationsManager.class.getDeclaredField("scheduleConfig");
        config.setAccessible(true);
        config.set(NotificationsManager.getInstance(), null);
        JSONArray schedule = backend.db.getJSONArray("scheduled_notifications");
        // Removing the entry at index 1 must bring the count from 8 to 7, which shows that a
        // refresh also drops alarms no longer in the schedule.
        Object weekly = schedule.remove(1);
        call(page, mallcomm -> mallcomm.refreshScheduledNotifications());
        waitUntil(() -> alarms.getScheduledAlarms().size() == 7);
        // The id is unchanged, so the refresh kept the existing job instead of replacing it, and
        // the job keeps its timing.
        assertEquals(job, dailyJobs().get(0).getId());

        // the job's worker, as the work library makes and runs it, after the weekly one is back
        schedule.put(weekly);
        // Built by hand with the enqueued job's id and no input; Runnable::run as the executor
        // makes the worker run on this thread.
        WorkerParameters parameters = new WorkerParameters(job, Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(app, NotificationsManager.NotificationsWorker.class.getName(), parameters);
        // The worker reloads the schedule and reports success, and the return to 8 alarms shows it
        // set the weekly one again.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        assertEquals(8, alarms.getScheduledAlarms().size());
    }
}
