/*
 * Builds the app's AlertDialogs from string resources or plain strings. Two builder factories set
 * the title, the message and whether the dialog can be cancelled. The show* methods add buttons
 * and listeners and return the dialog created but not yet shown. showExitConfirm,
 * showEmailValidationDialog and the showNoInternet* wrappers also call show() themselves. Button
 * clicks are passed on to the CancelRetryListener or RetryListener interfaces, to a Consumer, or
 * straight to the activity, and the email-validation dialog's buttons lead to registration,
 * resending the verification email, logout, or restarting authentication in MainActivity.
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.LogoutActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Registration.RegisterActivity;
import com.fenvaza.mallcomm.auth.ResendEmailTask;
import com.fenvaza.mallcomm.callbacks.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogs {

    /**
     * Launches registration for the centre id saved under "centreid" in the private "UserPrefs"
     * preferences, passing 0 when no id is stored. A null context does nothing.
     */
    public static void openRegistrationForCentre(Context context) {
        if (context != null) {
            SharedPreferences loginSettings = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
            int centreId = loginSettings.getInt("centreid", 0);
            RegisterActivity.launch(context, 1, centreId);
        }
    }

    /**
     * Base builder for all resource-based dialogs: title and message are string resource ids, and
     * canCancel decides whether a back press or an outside tap may close the dialog. It always
     * returns a new builder.
     */
    public static AlertDialog.Builder createDialogBuilder(Context activity, int title, int message, boolean canCancel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(canCancel);
        return alertDialog;
    }

    /**
     * Same as createDialogBuilder but takes literal strings, for text already resolved at runtime.
     */
    public static AlertDialog.Builder createTextDialogBuilder(Context activity, String title, String message, boolean canCancel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(canCancel);
        return alertDialog;
    }

    /**
     * Creates an unshown dialog whose optional OK button closes it; when finishOnOk is true, the
     * button finishes the activity first. With showOkButton false the dialog has no buttons and
     * can be closed only by cancelling (when canCancel is true) or from code.
     */
    public static AlertDialog showOkAlert(final Activity activity, int title, int message, Boolean canCancel, Boolean showOkButton, final Boolean finishOnOk) {
        AlertDialog.Builder alert = createDialogBuilder(activity, title, message, canCancel);
        if (alert != null) {
            // showOkButton here and finishOnOk in the click handler are unboxed, so a null value
            // for either throws a NullPointerException.
            if(showOkButton) alert.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (finishOnOk) activity.finish();
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
            return alert.create();
        } else return null;
    }

    /**
     * Builds a Cancel/Retry dialog that reports to the listener once for each way of closing. The
     * Cancel button dismisses and calls onCancel, Retry dismisses and calls onRetry, and a back
     * press or outside tap (if canCancel) goes through the cancel listener. A null listener just
     * closes the dialog.
     */
    public static AlertDialog showRetryAlert(Context context, int title, int message, Boolean canCancel, final CancelRetryListener listener) {
        AlertDialog.Builder alert = createDialogBuilder(context, title, message, canCancel);
        if (alert != null) {
            alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // dismiss() rather than cancel() keeps the OnCancelListener below from firing,
                    // so onCancel is not called twice.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            alert.setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onRetry();
                    }
                }
            });
            alert.setCancelable(canCancel);
            // Covers closing by back press or outside tap, which cancel the dialog without any
            // button click.
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (listener != null) listener.onCancel();
                }
            });
            return alert.create();
        } else return null;
    }

    /**
     * Not cancellable, so the only way out is Retry, which dismisses the dialog and then calls
     * onRetry when a listener is given.
     */
    public static AlertDialog showRetryOnlyAlert(final Activity activity, int title, int message, final RetryListener listener) {
        AlertDialog.Builder alert = createDialogBuilder(activity, title, message, false);
        if (alert != null) {
            alert.setPositiveButton(activity.getString(R.string.retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) listener.onRetry();
                }
            });
            alert.setCancelable(false);
            return alert.create();
        } else return null;
    }

    /**
     * Single-button text dialog: the button sits in the negative slot and only cancels the dialog,
     * with no callback.
     */
    public static AlertDialog showTextAlert(Activity context, String title, String message, Boolean canCancel, String button) {
        AlertDialog.Builder alert = createTextDialogBuilder(context, title, message, canCancel);
        if (alert != null) {
            alert.setNegativeButton(button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            return alert.create();
        } else return null;
    }

    /**
     * Like showTextAlert but the caller's listener handles the negative button; AlertDialog still
     * closes itself after the click.
     */
    public static AlertDialog showTextAlertWithListener(Context context, String title, String message, Boolean canCancel, String button, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alert = createTextDialogBuilder(context, title, message, canCancel);
        if (alert != null) {
            alert.setNegativeButton(button, listener);
            return alert.create();
        } else return null;
    }

    /**
     * Unlike the other builders, returns null when the activity is null or finishing, or when
     * building throws a RuntimeException, which is printed rather than rethrown. Callers must
     * check for null before calling show().
     */
    public static AlertDialog showNeutralAlert(Activity activity, int title, int message, Boolean canCancel, int button, DialogInterface.OnClickListener click) {
        if (activity != null && !activity.isFinishing()) {
            try {
                AlertDialog.Builder alert = createDialogBuilder(activity, title, message, canCancel);
                alert.setPositiveButton(button, click);
                return alert.create();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Text dialog with one positive button whose click goes to the caller's listener.
     */
    public static AlertDialog showPositiveAlert(Activity activity, String title, String message, Boolean canCancel, String button, DialogInterface.OnClickListener click) {
        AlertDialog.Builder alert = createTextDialogBuilder(activity, title, message, canCancel);
        if (alert != null) {
            alert.setPositiveButton(button, click);
            return alert.create();
        } else return null;
    }

    /**
     * Yes closes the dialog and, if finishOnYes is true, then finishes the activity. No sits in
     * the neutral slot and only closes it. Neither button calls back to the caller.
     */
    public static AlertDialog showYesNoAlert(final Activity activity, int title, int message, Boolean canCancel, final Boolean finishOnYes) {
        AlertDialog.Builder alert = createDialogBuilder(activity, title, message, canCancel);
        if (alert != null) {
            alert.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialog.dismiss();
                    if (finishOnYes) {
                        activity.finish();
                    }
                }
            });

            alert.setNeutralButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
            return alert.create();
        } else return null;
    }

    /**
     * Non-cancellable prompt that reports the choice to callback: true for okText, false for
     * cancelText. Because back press and outside taps are disabled, callback receives exactly one
     * value per shown dialog.
     */
    public static AlertDialog showConfirmAlert(final Activity activity, String title, String message, String okText, String cancelText, final Consumer<Boolean> callback) {
        AlertDialog.Builder alert = createTextDialogBuilder(activity, title, message, false);
        alert.setPositiveButton(okText, (dialog, which) -> {
            dialog.cancel();
            dialog.dismiss();
            callback.accept(true);
        });
        alert.setNeutralButton(cancelText, (dialog, which) -> {
            dialog.cancel();
            dialog.dismiss();
            callback.accept(false);
        });
        return alert.create();
    }

    /**
     * Sends the resend-verification request for the current session in the background, then asks
     * the live MainActivity for permissions. Any exception while building or starting the request
     * is reported to MallcommApplication instead of propagating, and a null context does nothing.
     */
    public static void resendVerificationEmail(Context context) {
        if (context != null) {
            try {
                SessionManager sessionManager = SessionManager.getInstance();
                String user = sessionManager.getEmail();
                // The query carries the session email plus the results of AppHelper.md5 and
                // AppHelper.sha256Base64 applied to the session password.
                String url = new AppHelper(context).buildDefaultUrl("profiles/resend_email/", "email=" + user, "password=" + AppHelper.md5(sessionManager.getPassword()),
                        "password_sha=" + AppHelper.sha256Base64(sessionManager.getPassword()));
                ResendEmailTask resendEmailTask = new ResendEmailTask();
                // THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks instead of
                // queueing behind them on the default serial executor.
                resendEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

                // requestPermissions runs right after the task starts, without waiting for its
                // result.
                MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    mainActivity.requestPermissions();
                }
            } catch (Exception e) {
                MallcommApplication.reportException(e);
            }
        }
    }

    /**
     * Shows a non-cancellable custom dialog whose texts come from auth.registration_alert_email
     * (title, message, and buttons.other1, other2 and cancel), while the logout label comes from
     * resources. Returns true once shown. Returns false if the activity is finishing or any of
     * those keys is missing; a missing key's JSONException is reported and nothing is shown.
     */
    public static boolean showEmailValidationDialog(final Activity activity, JSONObject auth) {
        if (activity.isFinishing()) return false;
        try {
            JSONObject emailValidationInfo = auth.getJSONObject("registration_alert_email");
            JSONObject buttonsInfo = emailValidationInfo.getJSONObject("buttons");

            AlertDialog.Builder alert_email_validation = new AlertDialog.Builder(activity);
            alert_email_validation.setCancelable(false);

            LayoutInflater inflater = activity.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.custom_alert_email_validation, null);
            alert_email_validation.setView(dialoglayout);

            // dialogButton1 takes the "other2" label and dialogButton2 the "other1" label,
            // matching the actions wired below: registration and resending the email.
            final Button dialogButton = (Button) dialoglayout.findViewById(R.id.dialogButton1);
            dialogButton.setText(buttonsInfo.getString("other2"));
            final Button dialogButton2 = (Button) dialoglayout.findViewById(R.id.dialogButton2);
            dialogButton2.setText(buttonsInfo.getString("other1"));
            final Button dialogButton3 = (Button) dialoglayout.findViewById(R.id.dialogButton3);
            dialogButton3.setText(activity.getString(R.string.action_logout));
            final Button dialogButton4 = (Button) dialoglayout.findViewById(R.id.dialogButton4);
            dialogButton4.setText(buttonsInfo.getString("cancel"));

            final TextView dialogTitle = (TextView) dialoglayout.findViewById(R.id.dialogTitle);
            dialogTitle.setText(emailValidationInfo.getString("title"));
            final TextView dialogMessage = (TextView) dialoglayout.findViewById(R.id.dialogMessage);
            dialogMessage.setText(emailValidationInfo.getString("message"));

            // Created before the click listeners are set because these are plain View listeners on
            // the custom layout, not dialog buttons, and each must close this dialog itself.
            final AlertDialog dialog = alert_email_validation.create();

            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    dialog.dismiss();
                    openRegistrationForCentre(activity);
                }
            });

            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    dialog.dismiss();
                    resendVerificationEmail(activity);
                }
            });
            dialogButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    dialog.dismiss();
                    LogoutActivity.logout(activity);
                }
            });
            dialogButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    dialog.dismiss();

                    // Re-runs refresh and authentication on the live MainActivity, and is skipped
                    // if it is gone or finishing.
                    MainActivity mainActivity = MainActivity.getInstance();
                    if (mainActivity != null && !mainActivity.isFinishing()) {
                        mainActivity.startRefreshing();
                        mainActivity.startAuthentication();
                    }
                }
            });
            dialog.show();
            return true;
        } catch (JSONException e) {
            MallcommApplication.reportException(e);
            return false;
        }
    }

    /**
     * Exit confirmation that cannot be cancelled, where Yes finishes the activity. Returns true
     * only if the dialog was shown.
     */
    public static boolean showExitConfirm(final Activity activity) {
        if (activity.isFinishing()) return false;
        Dialog alert = showYesNoAlert(activity, R.string.warning, R.string.exit_app_question, false, true);
        if (alert != null) {
            alert.show();
            return true;
        }
        return false;
    }

    public static void showNoInternetAlert(Activity activity) {
        // Shown with no button and as cancellable, so the user closes it by back press or outside
        // tap. A null dialog is only logged.
        Dialog alert = showOkAlert(activity, R.string.no_internet_connection, R.string.no_internet_connection_msg, true, false, false);
        if (alert != null) {
            alert.show();
        } else Logger.log("AlertCreator", "I can't show alert dialog.");
    }

    /**
     * Goes through showNeutralAlert, so when the activity is null or finishing this only logs and
     * shows nothing.
     */
    public static void showNoInternetRetryAlert(Activity activity, DialogInterface.OnClickListener listener) {
        Dialog alert = showNeutralAlert(activity, R.string.no_internet_connection, R.string.no_internet_connection_msg, true, R.string.retry, listener);
        if (alert != null) {
            alert.show();
        } else Logger.log("AlertCreator", "I can't show alert dialog.");
    }

    /**
     * Cancellable Cancel/Retry variant, where each exit reaches the listener as described for
     * showRetryAlert.
     */
    public static void showNoInternetCancelRetry(Context context, final CancelRetryListener listener) {
        Dialog alert = showRetryAlert(context, R.string.no_internet_connection, R.string.no_internet_connection_msg, true, listener);
        if (alert != null) {
            alert.show();
        } else Logger.log("AlertCreator", "I can't show alert dialog.");
    }

    public static void showNoInternetRetry(Activity activity, final RetryListener listener) {
        Dialog alert = showRetryOnlyAlert(activity, R.string.no_internet_connection, R.string.no_internet_connection_msg, listener);
        if (alert != null) {
            alert.show();
        } else Logger.log("AlertCreator", "I can't show alert dialog.");
    }

    /**
     * Callbacks for showRetryAlert: exactly one of them is called each time the dialog closes.
     */
    public interface CancelRetryListener {
        void onCancel();

        void onRetry();
    }

    public interface RetryListener {
        void onRetry();
    }

}
