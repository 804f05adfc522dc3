package com.fenvaza.mallcomm.AppNotifications;

import android.app.Activity;
import android.content.Intent;

import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ClickEvent;

/**
 * Opens what a tapped push notification points at: its stream item, or else its category.
 */
public class NotificationIntentHandler {
    private static final NotificationIntentHandler instance = new NotificationIntentHandler();

    public static NotificationIntentHandler getInstance() {
        return instance;
    }

    /** Does nothing for an intent that did not come from a notification. */
    public void handleIntent(Activity activity, Intent intent) {
        if (intent == null || !intent.hasExtra(AppNotificationManager.EXTRA_CATEGORY_ID))
            return;
        int categoryId = intent.getIntExtra(AppNotificationManager.EXTRA_CATEGORY_ID, 0);
        int streamId = intent.getIntExtra(AppNotificationManager.EXTRA_STREAM_ID, 0);
        String title = intent.getStringExtra(AppNotificationManager.EXTRA_TITLE);
        // Handled once: a later delivery of the same intent opens nothing.
        intent.removeExtra(AppNotificationManager.EXTRA_CATEGORY_ID);
        if (categoryId <= 0)
            return;
        if (streamId > 0)
            AppHelper.loadStreamPage(title, categoryId, streamId, new ClickEvent());
        else
            AppHelper.loadCategory(activity, title, categoryId, new ClickEvent());
    }
}
