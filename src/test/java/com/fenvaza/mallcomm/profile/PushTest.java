/*
 * Tests push handling by calling the app's messaging service directly. A new token registers the
 * device for the signed-in profile. A data message with the app's appid raises the category's
 * badge and posts a notification whose tap opens the item in the running MainActivity. A message
 * with a different appid is dropped. Each message is delivered on a separate thread, and the test
 * waits for that thread to finish, so the badge and notifications can be checked straight away.
 */
package com.fenvaza.mallcomm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvaza.mallcomm.Badging.BadgeCache;
import com.fenvaza.mallcomm.Badging.BadgeManager;
import com.fenvaza.mallcomm.Firebase.MyFirebaseMessagingService;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.items.detail.StreamDetailsFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages, handed to the app's messaging service as the host would. */
public class PushTest extends ProfileAreaTest {

    static MyFirebaseMessagingService service() {
        // Each call builds and creates a new service instance, so no state is carried from one
        // call to the next.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** The host delivers a message on a thread of its own. */
    public static void deliver(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("26@fcm.googleapis.com");
        // The arguments are read as key, value pairs. With an odd count, the last key has no
        // value, and the index overflows.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        MyFirebaseMessagingService service = service();
        Thread host = new Thread(() -> service.onMessageReceived(message.build()));
        host.start();
        // Waiting for the thread to end means all of onMessageReceived has run, including work
        // done on that thread, before the test asserts.
        waitUntil(() -> !host.isAlive());
    }

    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aNewTokenRegistersTheDevice() throws Exception {
        signIn();
        service().onNewToken("token-1");
        waitUntil(() -> {
            try {
                // The device is registered asynchronously, so the test polls until a record with
                // this token exists. The checked JSON exception is rethrown unchecked.
                return record("devices", "token", "token-1") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The record's profileid is stored as the string "101", the signed-in profile.
        assertEquals("101", record("devices", "token", "token-1").getString("profileid"));
    }

    @Test
    public void aMessageRaisesTheBadgeAndShowsANotificationThatOpensItsItem() {
        MainActivity main = signIn();
        deliver("appid", "26", "categoryid", "2002", "streamid", "3001", "badge", "2", "title", "News", "message", "The food court opens late tonight.");
        // The "badge" value 2 becomes the count for category 2002 in the scope
        // BadgeCache.scopeFor(true) gives.
        assertEquals(2, BadgeManager.getInstance().getCount(BadgeCache.scopeFor(true), 2002));
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("News", shadowOf(shown.get(0)).getContentTitle().toString());
        // the tap reaches the running app (single top)
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // onNewIntent is called by hand with the notification's saved intent. This is what a
        // single-top activity gets when the notification is tapped while the app is running.
        main.onNewIntent(tap);
        waitUntil(() -> find(main.getSupportFragmentManager(), StreamDetailsFragment.class) != null);
        assertEquals(3001, find(main.getSupportFragmentManager(), StreamDetailsFragment.class).getArguments().getInt("stream_id"));
    }

    @Test
    public void aMessageForAnotherAppIsIgnored() {
        signIn();
        // The data is the same apart from appid 27, so the only reason for no badge and no
        // notification is the appid.
        deliver("appid", "27", "categoryid", "2002", "badge", "2", "title", "News", "message", "Not for this app.");
        assertEquals(0, BadgeManager.getInstance().getCount(BadgeCache.scopeFor(true), 2002));
        assertTrue(notifications().isEmpty());
    }
}
