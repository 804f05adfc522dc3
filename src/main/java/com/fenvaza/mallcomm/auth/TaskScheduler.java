/*
 * Keeps a set of due prompt types and starts each one on an activity. The set is shared across
 * threads. schedule adds a type and, when it is given an activity, tries it at once through
 * process. Later screens call process to try again. Only a successful start removes a type, so a
 * type stays due until some activity can show it. cancel drops a type without running it.
 */
package com.fenvaza.mallcomm.auth;

import android.app.Activity;

import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.alerts.AppAlertsTask;

import java.util.EnumSet;

/**
 * Background prompts that wait for a screen to show on: in-app alerts, plugin data submissions
 * and review requests. A scheduled task runs on the activity given (or the next one that asks),
 * once; cancel forgets it.
 */
public class TaskScheduler {

    public enum AlertType {
        AppAlertsTask,
        PluginDataSubmit,
        Reviews
    }

    /**
     * Each type is due at most once at a time, so scheduling a type that is already due changes
     * nothing. Every read and write locks on this set.
     */
    private static final EnumSet<AlertType> pending = EnumSet.noneOf(AlertType.class);

    /** Marks the task as due and, with an activity, runs it there now. */
    public static void schedule(AlertType type, Activity activity) {
        synchronized (pending) {
            pending.add(type);
        }
        log("schedule " + type);
        if (activity != null)
            process(type, activity);
    }

    public static void cancel(AlertType type) {
        synchronized (pending) {
            pending.remove(type);
        }
        log("cancel " + type);
    }

    /**
     * Runs the task on the activity if it is due; true when it started (it is then no longer due).
     * The activity may handle a type itself (BaseActivity.handlePluginEvent).
     */
    public static boolean process(AlertType type, Activity activity) {
        synchronized (pending) {
            // A type that is not due is never tried, so process does nothing until schedule adds
            // the type again.
            if (!pending.contains(type))
                return false;
        }
        boolean started;
        // The activity gets the first chance to handle the type. Only AppAlertsTask has a fallback
        // here, so PluginDataSubmit and Reviews stay due until a BaseActivity handles them.
        if (activity instanceof BaseActivity && ((BaseActivity) activity).handlePluginEvent(type)) {
            started = true;
        } else if (type == AlertType.AppAlertsTask) {
            // A null activity counts as no start, so the type stays due.
            started = activity != null && AppAlertsTask.startIfEligible(activity);
        } else {
            started = false;
        }
        if (started) {
            synchronized (pending) {
                pending.remove(type);
            }
            log("started " + type);
        }
        return started;
    }

    public static void log(String message) {
        Logger.log("TaskScheduler", message);
    }
}
