package com.fenvaza.mallcomm.AppNotifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.time.NotificationOptions;

import java.util.HashMap;
import java.util.Map;
import androidx.core.util.Consumer;

/**
 * Posts notifications at a set time: schedule() puts the notification in an alarm, and this
 * receiver shows it when the alarm goes off, then tells the scheduler (in the same process).
 * Must be declared as a receiver in the manifest.
 */
public class ScheduledNotificationPublisher extends BroadcastReceiver {
    private static final String EXTRA_TAG = "notification_tag";
    private static final String EXTRA_NOTIFICATION = "notification";

    private static final Map<String, Pending> pending = new HashMap<>();

    private static class Pending {
        final ScheduledNotification scheduled;
        final Consumer<ScheduledNotification> onFired;

        Pending(ScheduledNotification scheduled, Consumer<ScheduledNotification> onFired) {
            this.scheduled = scheduled;
            this.onFired = onFired;
        }
    }

    /** Sets an alarm that shows the notification at the time; null when there is no alarm service. */
    public static ScheduledNotification schedule(String tag, Notification notification, NotificationOptions when, Consumer<ScheduledNotification> onFired) {
        Context context = MallcommApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null || when.isUnbounded())
            return null;

        Intent intent = new Intent(context, ScheduledNotificationPublisher.class);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, tag.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pendingIntent);

        ScheduledNotification scheduled = new ScheduledNotification(tag, pendingIntent);
        synchronized (pending) {
            pending.put(tag, new Pending(scheduled, onFired));
        }
        return scheduled;
    }

    static void forget(String tag) {
        synchronized (pending) {
            pending.remove(tag);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = intent.getStringExtra(EXTRA_TAG);
        Notification notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
        if (tag == null || notification == null)
            return;
        try {
            NotificationManagerCompat.from(context).notify(tag, 0, notification);
        } catch (SecurityException e) {
            // Notifications are not permitted; nothing to show.
            MallcommApplication.reportException(e);
        }
        Pending fired;
        synchronized (pending) {
            fired = pending.remove(tag);
        }
        if (fired != null && fired.onFired != null)
            fired.onFired.accept(fired.scheduled);
    }
}
