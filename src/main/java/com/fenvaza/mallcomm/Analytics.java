package com.fenvaza.mallcomm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's usage record: session start, login, category and item views, screen changes. Events
 * are queued and flushed to the log and, when Firebase is set up, to the crash reports as
 * breadcrumbs; an item's read also goes to the server (analytics/actions).
 */
public class Analytics {
    private static final int MAX_EVENTS = 100;
    private static final Analytics instance = new Analytics();
    private static final List<String> events = new ArrayList<>();

    public static Analytics getInstance() {
        return instance;
    }

    private static void record(String event) {
        synchronized (events) {
            if (events.size() >= MAX_EVENTS)
                events.remove(0);
            events.add(System.currentTimeMillis() / 1000 + " " + event);
        }
    }

    /** Starts a usage session. */
    public static void init() {
        record("session_start");
    }

    public static void onLoginSuccess() {
        record("login");
        flush();
    }

    /** A category screen was opened. */
    public static void trackView(Context context, Category.Options options, int categoryId) {
        record("view category=" + categoryId + (options != null && !options.isVisible() ? " hidden" : ""));
    }

    /** A plugin category was shown. */
    public static void trackCategory(Context context, String pluginType, int categoryId) {
        record("plugin category=" + categoryId + " type=" + pluginType);
    }

    /** A category was opened from a menu or link. */
    public static void logCategory(Context context, SegueType segueType, int categoryId) {
        record("open category=" + categoryId + " segue=" + segueType);
    }

    /** A stream item was read; items with an analytics id are counted by the server too. */
    public static void trackRead(StreamItem item) {
        record("read item=" + item.getId());
        if (item.analyticsId > 0)
            ApiEndpoints.Analytics.logAction(item.analyticsId, "read", 'r').enqueue();
    }

    /** Writes the queued events out and empties the queue. */
    public static void flush() {
        List<String> pending;
        synchronized (events) {
            pending = new ArrayList<>(events);
            events.clear();
        }
        MallcommApplication app = MallcommApplication.getInstance();
        boolean crashlytics = app != null && !FirebaseApp.getApps(app).isEmpty();
        for (String event : pending) {
            Logger.log("Analytics", event);
            if (crashlytics)
                FirebaseCrashlytics.getInstance().log(event);
        }
    }

    /** Records each screen the activity's content area shows. */
    public void attach(Activity activity, View contentFrame) {
        record("screen " + activity.getClass().getSimpleName());
        if (contentFrame instanceof ViewGroup) {
            ((ViewGroup) contentFrame).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    record("screen " + activity.getClass().getSimpleName() + "/" + child.getClass().getSimpleName());
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
    }
}
