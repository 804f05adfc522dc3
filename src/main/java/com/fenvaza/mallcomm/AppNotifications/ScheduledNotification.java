package com.fenvaza.mallcomm.AppNotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.fenvaza.mallcomm.MallcommApplication;

/**
 * A notification waiting in the alarm manager under its tag; cancel() withdraws it.
 */
public class ScheduledNotification {
    final String tag;
    private final PendingIntent pendingIntent;

    ScheduledNotification(String tag, PendingIntent pendingIntent) {
        this.tag = tag;
        this.pendingIntent = pendingIntent;
    }

    public String getTag() {
        return tag;
    }

    public void cancel() {
        AlarmManager alarmManager = (AlarmManager) MallcommApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        ScheduledNotificationPublisher.forget(tag);
    }
}
