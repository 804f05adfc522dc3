/*
 * Runs the submission pass off the main thread through TaskRunner, then hands the result to the
 * listener. The loop sends and then saves each retriable submission in list order. The first
 * RuntimeException ends the loop, is reported and marks the run as failed. The anonymous task's
 * failed field carries that outcome from doInBackground to onPostExecute.
 */
package com.fenvaza.mallcomm.submit;

import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.data.TaskCallback;
import com.fenvaza.mallcomm.data.TaskRunner;

import java.util.List;

/**
 * Sends a list of plugin-data submissions in the background (each still retriable is posted,
 * waiting up to 10 s, and stored in its new state with ReminderManager; an expired one stays
 * unsent, for the caller to drop), then reports on the main thread.
 */
public class ReminderLoader {

    public interface ReminderLoadListener {
        void onLoaded(List<SubmitPluginData> plugins);

        /** Sending stopped on an error; the submissions keep their stored state. */
        void onLoadFailed(List<SubmitPluginData> plugins);
    }

    private final List<SubmitPluginData> reminders;
    private final ReminderLoadListener listener;

    public ReminderLoader(List<SubmitPluginData> reminders, ReminderLoadListener listener) {
        this.reminders = reminders;
        this.listener = listener;
    }

    public void execute() {
        TaskRunner.execute(new TaskCallback() {
            private boolean failed = false;

            @Override
            public void doInBackground() {
                try {
                    for (SubmitPluginData reminder : reminders) {
                        if (reminder.canRetry()) {
                            // Saving comes after sending so the stored copy records the outcome;
                            // if sending throws, neither this submission's save nor any later one
                            // happens.
                            reminder.sendSubmission();
                            ReminderManager.getInstance().save(reminder);
                        }
                    }
                } catch (RuntimeException e) {
                    MallcommApplication.reportException(e);
                    failed = true;
                }
            }

            @Override
            public void onPostExecute() {
                // A null listener is allowed; the sending and saving have already taken place.
                if (listener == null) {
                    return;
                }
                if (failed) {
                    // Both callbacks get the same list object that was passed in, with each
                    // submission in whatever state sending left it.
                    listener.onLoadFailed(reminders);
                } else {
                    listener.onLoaded(reminders);
                }
            }
        });
    }
}
