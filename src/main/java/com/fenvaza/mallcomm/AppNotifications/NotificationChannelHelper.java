package com.fenvaza.mallcomm.AppNotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.mallcommapp.klepierre.R;

/**
 * The app's one notification channel, created on first use (Android 8 and later).
 */
public class NotificationChannelHelper {
    public static final String CHANNEL_ID = "mallcomm_notifications";

    /** Makes sure the channel exists and returns its id. */
    public static String getOrCreateChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
        }
        return CHANNEL_ID;
    }
}
