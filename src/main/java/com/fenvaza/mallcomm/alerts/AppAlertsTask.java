/*
 * Fetches pending app alerts from the server on a background thread and shows the first one as a
 * dialog that the back button cannot dismiss. Its buttons record the click once and, for the
 * positive button, run one of six actions chosen by the alert's action code. The public entry
 * point is startIfEligible. It runs the task only when the network is up, the user is logged in
 * and neither policy still needs acceptance. A static map shared by every task instance tracks
 * each alert id through three states: 0 for unseen, 1 for shown and 2 for click reported. Because
 * of this map, an alert is shown at most once and its click is reported at most once for as long
 * as the process lives.
 */
package com.fenvaza.mallcomm.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.DataBaseWithORM.DBCategoryAccountConnection;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.NavigationManager;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.LogoutActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.Policies.PolicyActivity;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.stream.config.MenuTarget;

import java.util.List;

import org.json.JSONArray;

public class AppAlertsTask extends AsyncTask<String, Integer, List<AlertData>> {

    /**
     * Maps alert id to its state: missing or 0 means unseen, 1 means the dialog was shown and 2
     * means a click was sent. Every read and write happens while synchronized on this object, so
     * two tasks that finish together cannot both claim the same alert.
     */
    private static final SparseIntArray shownAlertIds = new SparseIntArray();
    /**
     * Holds the Activity passed to startIfEligible. The dialog builder, the layout inflater and
     * every startActivity call need it.
     */
    Context context;

    private AppAlertsTask(Context context) {
        this.context = context;
    }

    /**
     * Runs on the background thread through doInBackground, so the synchronous execute() call does
     * not block the UI. It returns null when the request fails or the response has no array, and
     * onPostExecute treats that as nothing to show.
     */
    private List<AlertData> loadAlerts() {
        ApiResponse apiResponse = ApiEndpoints.getAlerts().execute();
        if (apiResponse.isSuccess()) {
            JSONArray json = apiResponse.getJsonArray();
            if (json != null) {
                return AlertData.parseList(json);
            }
        }
        return null;
    }

    private void showLogoutAlert() {
        Logger.log("AppAlertsTask", "Logout alert.");
        LogoutActivity.logout(MallcommApplication.getInstance());
    }

    /**
     * Sends the button click to the server only on the first click for an alert. States 0 and 1
     * both pass the check and become 2. For example, alert 7 in state 1 is clicked, moves to 2 and
     * one request goes out. A later click finds 2 and sends nothing.
     */
    private void recordAlertClick(AlertData alert, String buttonText) {
        boolean needsAck = false;
        // Update lock
        synchronized (shownAlertIds) {
            if (shownAlertIds.get(alert.id, 0) <= 1) {
                shownAlertIds.put(alert.id, 2);
                needsAck = true;
            }
        }

        // The request is enqueued outside the synchronized block, so the lock covers only the map
        // update. Its result is only logged.
        if (needsAck) {
            ApiEndpoints.getAlertAction(alert.id, buttonText).enqueue(result -> {
                Logger.log("AppAlerts analytics", "success = " + result.isSuccess());
            });
        }
    }

    /**
     * Does nothing unless the category id, the account id and the region id are all positive. A
     * null category or a null profile account throws a NullPointerException, which is reported
     * instead of crashing the click handler.
     */
    private void openCategory(AlertData alert) {
        try {
            final int catID = alert.category.id;
            if (catID > 0) {
                final int accountId = ProfileHelper.getInstance().account.id;
                final int regionId = ProfileHelper.getInstance().account.regionId;

                if (accountId > 0 && regionId > 0) {
                    // Links the category to the current account and region before the category
                    // screen opens.
                    DBCategoryAccountConnection.connect(catID, accountId, regionId);
                    ClickEvent clickEvent = NavigationManager.getInstance().getDashboardTarget();
                    AppHelper.openCategory(context, alert.title, alert.category, clickEvent);
                }
            }
        } catch (NullPointerException e) {
            MallcommApplication.reportException(e);
        }

    }

    /**
     * Acts only when the alert carries a stream item. When the alert also has a category, that
     * category's id and type name are copied onto the item before it is saved.
     */
    private void performShare(AlertData alert) {
        if (alert.streamItem != null) {
            ClickEvent clickEvent = NavigationManager.getInstance().getDashboardTarget();
            if(alert.category != null) {
                alert.streamItem.categoryId = alert.category.id;
                alert.streamItem.categoryType = alert.category.getTypeName();
            }
            AppHelper.saveStreamItem(alert.title, alert.payload, alert.streamItem, clickEvent);
        }

    }

    private void openMyProfile() {
        ClickEvent clickEvent = NavigationManager.getInstance().getDashboardTarget();
        MenuTarget.MY_PROFILE.navigate(clickEvent, null, 0, 0);
    }

    private void openTerms() {
        PolicyActivity.launchPolicy(context, Policy.PolicyType.TermsAndConditions);
    }

    /**
     * Returns true only when a task was actually started. The given activity becomes the task's
     * context.
     */
    public static boolean startIfEligible(Activity activity) {
        if (MallcommApplication.isNetworkAvailable() && MallcommApplication.isLoggedIn() &&
                !Policy.needsAcceptance(Policy.PolicyType.TermsAndConditions) &&
                !Policy.needsAcceptance(Policy.PolicyType.PrivacyPolicy)
        ) {
            Logger.log("AppAlertsTask", "Run");
            new AppAlertsTask(activity).execute();
            return true;
        }

        return false;
    }

    /**
     * Shows a dialog only when the alert's state is 0. The state is set to 1 before the dialog is
     * built, so a second task that delivers the same alert returns early.
     */
    private void showAlertDialog(final AlertData alert) {

        Logger.log("AppAlertsTask", "showAlertDialog");

        boolean showAlert = false;
        // Update lock
        synchronized (shownAlertIds) {
            if (shownAlertIds.get(alert.id, 0) <= 0) {
                shownAlertIds.put(alert.id, 1);
                showAlert = true;
            }
        }

        if (!showAlert) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false);

        if (alert.title != null && !alert.title.isEmpty()) {
            builder.setTitle(alert.title);
        }

        if (alert.message != null && !alert.message.isEmpty()) {
            builder.setMessage(alert.message);
        }

        // Each button is added only when its text is non-empty. A click on either button dismisses
        // the dialog and records the click with that button's text.
        if (alert.positiveText != null && !alert.positiveText.equals("")) {
            builder.setPositiveButton(alert.positiveText, (dialog, which) -> {
                Logger.log("AppAlertsTask", "onClick positive button");
                if (dialog != null) {
                    dialog.dismiss();
                }

                recordAlertClick(alert, alert.positiveText);

                // Action codes: 1 logs out, 2 opens the category, 3 saves the stream item, 4 opens
                // the terms, 5 opens the store page and 6 opens My Profile. Any other code only
                // records the click.
                switch (alert.actionType) {
                    case 1:
                        showLogoutAlert();
                        break;
                    case 2:
                        openCategory(alert);
                        break;
                    case 3:
                        performShare(alert);
                        break;
                    case 4:
                        openTerms();
                        break;
                    case 5:
                        openAppStore();
                        break;
                    case 6:
                        openMyProfile();
                        break;
                    default:
                        break;
                }
            });
        }

        if (alert.negativeText != null && !alert.negativeText.equals("")) {
            builder.setNegativeButton(alert.negativeText, (dialog, which) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                recordAlertClick(alert, alert.negativeText);
            });
        }

        final AlertDialog alertDialog = builder.create();
        // An alert with an image gets a custom layout with no title bar. If the image URL is null,
        // only a warning is logged and the plain dialog is shown.
        if (alert.showImage) {
            if(alert.imageUrl != null) {
                Logger.log("AppAlertsTask", "Show alert with image.");
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View alertDialogView = inflater.inflate(R.layout.alert_dialog_with_image, null);
                AppCompatImageView imageView = alertDialogView.findViewById(R.id.goProDialogImage);
                ImageLoader.getInstance().load(alert.imageUrl).into(imageView);
                alertDialog.setView(alertDialogView);
                // This must run before show() is called, because window features cannot change
                // once the dialog's window is displayed.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                Logger.warn("AppAlertsTask", "Image should be here.");
            }
        }

        Logger.log("AppAlertsTask", "show()");
        alertDialog.show();
    }

    @Override
    protected List<AlertData> doInBackground(String... strings) {
        return loadAlerts();
    }

    @Override
    protected void onPostExecute(List<AlertData> results) {
        if (results != null) {
            Logger.log("AppAlertsTask", String.valueOf(results.size()));
            if (results.size() > 0) {
                if (results.get(0) != null) {
                    showAlertDialog(results.get(0));
                }
            }
        }
    }

    /**
     * Opens the market: URI for this package first, and falls back to the web store URL when no
     * app on the device handles that scheme.
     */
    public void openAppStore() {
        Logger.log("AppAlertsTask", "Open Mallcomm on the appstore");
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
