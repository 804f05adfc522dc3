package com.fenvaza.mallcomm.AppNotifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.mallcommapp.klepierre.R;

import java.util.Locale;
import java.util.Map;

/**
 * Shows push messages as notifications. A tap opens MainActivity with the message's category and
 * stream item, which NotificationIntentHandler then opens.
 */
public class AppNotificationManager {
    static final String EXTRA_CATEGORY_ID = "push_categoryid";
    static final String EXTRA_STREAM_ID = "push_streamid";
    static final String EXTRA_TITLE = "push_title";

    private static final AppNotificationManager instance = new AppNotificationManager();
    private int notificationId = 0;

    public static AppNotificationManager getInstance() {
        return instance;
    }

    /** The data of one push message. */
    public static class NotificationPayload {
        public String title = "";
        public String message = "";
        public int categoryId;
        public int streamId;
        public int badgeIncrement;
        public String action = "";
        public String pushData = "";

        private static int toInt(Object value) {
            try {
                return value != null ? Integer.parseInt(String.valueOf(value).trim()) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        private static String toText(Object value) {
            return value != null ? String.valueOf(value) : "";
        }

        /** Reads the data message's fields; missing or unreadable numbers are 0. */
        public void readFromMap(Map<?, ?> data) {
            title = toText(data.get("title"));
            message = toText(data.containsKey("message") ? data.get("message") : data.get("body"));
            categoryId = toInt(data.get("categoryid"));
            streamId = toInt(data.get("streamid"));
            badgeIncrement = toInt(data.get("badge"));
            action = toText(data.get("action"));
            pushData = toText(data.get("push_data"));
        }

        public boolean hasAction() {
            return !action.trim().isEmpty();
        }

        /** The action in lower case, trimmed, e.g. "food_order_details". */
        public String getNormalizedAction() {
            return action.trim().toLowerCase(Locale.ROOT);
        }
    }

    /** Shows the message; a message with neither title nor text shows nothing. */
    public void send(Context context, NotificationPayload payload) {
        if (payload.title.isEmpty() && payload.message.isEmpty())
            return;

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CATEGORY_ID, payload.categoryId);
        intent.putExtra(EXTRA_STREAM_ID, payload.streamId);
        intent.putExtra(EXTRA_TITLE, payload.title);

        int id;
        synchronized (this) {
            id = ++notificationId;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = payload.title.isEmpty() ? MallcommApplication.getStringResource(R.string.app_name) : payload.title;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelHelper.getOrCreateChannel(context))
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(title)
                .setContentText(payload.message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.message))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (SecurityException e) {
            MallcommApplication.reportException(e);
        }
    }
}
