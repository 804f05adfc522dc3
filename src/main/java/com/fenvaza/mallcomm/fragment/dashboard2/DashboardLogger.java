/*
 * Prefixes each message with the caller's tag and logs it under the shared Dashboard tag, so the
 * tag Grid and the message loaded give "Grid: loaded".
 */
package com.fenvaza.mallcomm.fragment.dashboard2;

import com.fenvaza.mallcomm.Helpers.Logger;

/**
 * Logs the dashboard screens' lifecycle and loading steps under one "Dashboard" tag, with the
 * class that logged.
 */
public class DashboardLogger {

    public static void log(String tag, String message) {
        Logger.log("Dashboard", tag + ": " + message);
    }
}
