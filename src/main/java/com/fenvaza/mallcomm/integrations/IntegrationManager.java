/*
 * Holds the app's partner integrations behind one shared instance. The door-access Launcher is
 * rebuilt from a string resource on every call, while a single Tracker is created lazily and then
 * reused.
 */
package com.fenvaza.mallcomm.integrations;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.integrations.launch.Launcher;
import com.fenvaza.mallcomm.integrations.payment.Tracker;

/**
 * The partner integrations this app is built with: the door access app it launches (set by the
 * door_access_package setting) and the payment provider used at checkout.
 */
public class IntegrationManager {
    private static final IntegrationManager instance = new IntegrationManager();

    private Tracker tracker;

    public static IntegrationManager getInstance() {
        return instance;
    }

    /** Null when the app has no door access app. */
    public Launcher getLauncher() {
        String packageName = MallcommApplication.getStringResource(R.string.door_access_package);
        // An empty door_access_package string means there is no launcher. Otherwise a new Launcher
        // is built on each call, and none is cached.
        return packageName.length() > 0 ? new Launcher(packageName) : null;
    }

    /** The payment provider, made on first use. */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
