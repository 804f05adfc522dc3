/*
 * Shows a single text alert with an OK label, built either from an activity's launch intent extras
 * or from a Category's alert fields. The intent path reads "alertTitle" and "alertMessage" from
 * the extras bundle. The Category path can also take a callback that runs from the dialog's click
 * listener, or at once when no dialog could be shown, so the caller's follow-up work still runs
 * when nothing appears.
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.stream.Category;

public class AlertHelper {
    /**
     * Invoked from the dialog's click listener, or directly by showAlertWithCallback when no
     * dialog is shown.
     */
    interface AlertCallback {
        void onComplete();
    }

    public static void showPendingAlert(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            showAlertFromBundle(activity, bundle);
        }
    }

    /**
     * Both keys must be present, with a non-null title and a non-empty message; an empty title is
     * still accepted. A null bundle or a missing key shows nothing and tells the caller nothing.
     */
    public static void showAlertFromBundle(Activity activity, Bundle bundle) {
        String title = null;
        String message = null;

        if (bundle != null) {
            if (bundle.containsKey("alertTitle")) {
                title = bundle.getString("alertTitle");
            }

            if (bundle.containsKey("alertMessage")) {
                message = bundle.getString("alertMessage");
            }

            if (title != null && message != null && message.length() > 0) {
                AlertDialogs.showTextAlert(activity, title, message, Boolean.FALSE, activity.getString(R.string.ok)).show();
            }
        }
    }

    public static boolean showAlert(Activity activity, Category ListItem) {
        return showAlertWithCallback(activity, ListItem, null);
    }

    /**
     * Returns true only when a dialog was created and shown. A null activity or item, a null
     * title, a null or empty message, or a null dialog from AlertDialogs all take the
     * not-displayed path, where the callback runs synchronously before the method returns.
     */
    public static boolean showAlertWithCallback(Activity activity, Category ListItem, final AlertCallback callback) {
        boolean alertDisplayed = false;

        if (activity != null && ListItem != null) {
            String title = ListItem.alertTitle;
            String message = ListItem.alertMessage;

            if (title != null && message != null && message.length() > 0) {
                Dialog alert = AlertDialogs.showTextAlertWithListener(activity, title, message, Boolean.FALSE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });

                if (alert != null) {
                    alert.show();
                    alertDisplayed = true;
                }
            }
        }

        if (!alertDisplayed && callback != null) {
            callback.onComplete();
        }

        return alertDisplayed;
    }
}
