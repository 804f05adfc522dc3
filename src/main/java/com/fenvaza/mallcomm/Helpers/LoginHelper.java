/*
 * Decides what a logged-in user sees after authentication and drives that step. processLogin
 * derives a LoginStep from login state, profile, account and policy acceptance, then dispatches:
 * logout, a policy dialog, email verification, an approval or trial alert, or the main content.
 * The approval and email paths fetch registration-alert config from the server. The last
 * successful result is kept in cachedRegistrationConfig, so a later failed fetch can still use it.
 * showContent2 starts content loading, usage tracking and analytics. The helper is a lazily
 * created singleton whose state lives until reset().
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.LogoutActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.Policies.PolicyActivity;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.auth.TaskScheduler;
import com.fenvaza.mallcomm.dialogs.EmailVerifyDialogs;
import com.fenvaza.mallcomm.api.ApiEndpoints.Centres;
import com.fenvaza.mallcomm.api.ApiEndpoints.Emails;
import com.fenvaza.mallcomm.api.ApiEndpoints.Emails.EmailVerify;
import com.fenvaza.mallcomm.Analytics;
import com.fenvaza.mallcomm.stream.Account;
import com.fenvaza.mallcomm.stream.Profile;

import org.json.JSONObject;

public class LoginHelper {
    private static LoginHelper instance;
    /**
     * The step last chosen by processLogin. Accepting an alert that leads to content changes it to
     * SHOW_CONTENT.
     */
    private LoginStep currentStep;
    /**
     * Replaced only by a successful fetch that has results, so a failed refetch keeps the previous
     * config.
     */
    private JSONObject cachedRegistrationConfig = null;
    /**
     * Only ever set to true, when a success, demo or trial alert is shown. A new instance after
     * reset() starts as false.
     */
    private boolean alertShown = false;
    private int retryCount = 0;

    private LoginHelper() {}

    enum LoginStep {
        SHOW_CONTENT,
        SHOW_PRIVACY_POLICY,
        SHOW_TERMS_AND_CONDITIONS,
        SHOW_EMAIL_VALIDATION_ALERT,
        SHOW_APPROVAL_ALERT,
        LOGOUT
    }

    // =========================================================================
    // Public API
    // =========================================================================

    public static void reset() {
        // The next getInstance builds a fresh helper, which clears the cached config, the step and
        // the retry count.
        instance = null;
    }

    public static synchronized LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public void processLogin(MainActivity main) {
        // Recomputed on every call, so re-running processLogin after authentication picks up
        // changed account state.
        currentStep = determineStep(main);
        log("action: " + currentStep.name());
        switch (currentStep) {
            case SHOW_CONTENT:
                showContent2(main);
                break;
            case SHOW_PRIVACY_POLICY:
                showPrivacyPolicy(main);
                break;
            case SHOW_TERMS_AND_CONDITIONS:
                showTermsAndConditions(main);
                break;
            case SHOW_EMAIL_VALIDATION_ALERT:
                checkEmailValidation(main);
                break;
            case SHOW_APPROVAL_ALERT:
                checkApprovalAlert(main);
                break;
            case LOGOUT:
                main.logoutAndFinish();
                break;
        }
    }

    public boolean isContentShown() {
        return currentStep == LoginStep.SHOW_CONTENT;
    }

    public boolean isAlertShown() {
        return alertShown;
    }

    public void onRetryTick() {
        // Fires on every eleventh tick. Ticks 1 to 10 only count; tick 11 exceeds 10 and calls
        // refreshAlertsAndData, which sets the count back to 0.
        retryCount++;
        if (retryCount > 10) {
            refreshAlertsAndData();
        }
    }

    public void onRetryTickAlt() {
        // Behaves exactly like onRetryTick and shares the same counter.
        retryCount++;
        if (retryCount > 10) {
            refreshAlertsAndData();
        }
    }

    public void refreshAlertsAndData() {
        MainActivity main = MainActivity.getInstance();
        if (main != null && !main.isFinishing()) {
            // The account is captured before re-authenticating so it can be compared with the
            // refreshed account afterwards.
            final Account account = ProfileHelper.getInstance().getAccount();
            main.runAuthentication(() -> {
                // Alerts are scheduled only if the session still matches. If the account changed,
                // checkSessionUnchanged has already restarted the app.
                if (checkSessionUnchanged(account)) {
                    TaskScheduler.schedule(TaskScheduler.AlertType.AppAlertsTask, MainActivity.getInstance());
                    TaskScheduler.schedule(TaskScheduler.AlertType.PluginDataSubmit, null);
                }
            });
        }
        // The counter is reset even when there is no live activity, so the next refresh waits
        // another eleven ticks.
        retryCount = 0;
    }

    // =========================================================================
    // Step determination
    // =========================================================================

    private LoginStep determineStep(MainActivity main) {
        log("canShowContentToUser()");
        // Anyone not logged in is logged out.
        LoginStep step = LoginStep.LOGOUT;
        if (MallcommApplication.isLoggedIn()) {
            step = LoginStep.SHOW_CONTENT;
            Profile profile = ProfileHelper.getInstance().profile;
            Account acct = ProfileHelper.getInstance().account;
            // The checks run in priority order and the first match wins. For example, an account
            // with an unverified email and an unaccepted privacy policy gets the policy first, and
            // email verification only on a later pass.
            if (profile.id <= 0) {
                step = LoginStep.LOGOUT;
            } else if (acct.deleted > 0) {
                step = LoginStep.LOGOUT;
            } else if (Policy.needsAcceptance(Policy.PolicyType.PrivacyPolicy)) {
                step = LoginStep.SHOW_PRIVACY_POLICY;
            } else if (Policy.needsAcceptance(Policy.PolicyType.TermsAndConditions)) {
                step = LoginStep.SHOW_TERMS_AND_CONDITIONS;
            } else if (acct.emailVerified <= 0) {
                step = LoginStep.SHOW_EMAIL_VALIDATION_ALERT;
            } else if (acct.approved <= 0 && acct.centre.requiresApproval()) {
                step = LoginStep.SHOW_APPROVAL_ALERT;
            }
        }
        return step;
    }

    // =========================================================================
    // Approval / email-validation alert flow
    // =========================================================================

    private void checkApprovalAlert(final MainActivity main) {
        // The activity is checked again inside the callback because it may finish while the
        // request is in flight.
        if (main.isFinishing()) return;
        Centres.getRegistrationAlerts().enqueue(result -> {
            if (main.isFinishing()) return;
            if (result.isSuccess() && result.hasResults()) {
                cachedRegistrationConfig = result.getResultObject();
            }
            if (cachedRegistrationConfig == null) {
                // The config is null only if no fetch has ever succeeded. Retrying re-runs the
                // whole check, including the request.
                AlertDialogs.showNoInternetRetry(main, () -> checkApprovalAlert(main));
            } else {
                handleRegistrationAlert(main, cachedRegistrationConfig);
            }
        });
    }

    private void handleRegistrationAlert(final MainActivity main, JSONObject config) {
        if (main.isFinishing()) return;
        try {
            JSONObject successAlert = JsonUtils.getObject(config, "registration_alert_success");
            if (successAlert != null) {
                // After the success alert's enddate, the user falls through to the approval alert.
                // Before it, the success alert is shown, and its OK button leads to content.
                long endTime = AppHelper.toMillis(AppHelper.parseUtcDate(successAlert.getString("enddate")));
                if (System.currentTimeMillis() > endTime) {
                    showApprovalAlert(main, config);
                } else {
                    alertShown = true;
                    showAlertDialog(main, successAlert.getString("title"),
                            successAlert.getString("message"), true);
                }
            } else if (MallcommApplication.getBooleanResource(R.bool.unlimited_demo)) {
                alertShown = true;
                showUnlimitedDemoMessage(main);
            } else {
                Account acct = ProfileHelper.getInstance().getAccount();
                // Elapsed time is in seconds, assuming registrationStart is in seconds. Example:
                // daysFree 14 and 3 days elapsed (259200 s) gives timeLeft 11, so the trial
                // message is shown. At 15 days elapsed timeLeft is -1 and the approval alert is
                // shown.
                double timeElapsed = (double) ((System.currentTimeMillis() / 1000) - acct.registrationStart);
                int daysFree = MallcommApplication.getIntegerResource(R.integer.daysFree);
                double timeLeft = ((double) daysFree) - (timeElapsed / 86400.0d);
                if (timeLeft > 0.0d) {
                    alertShown = true;
                    showTimeLeftMessage2(main, daysFree, timeElapsed);
                } else {
                    showApprovalAlert(main, config);
                }
            }
        } catch (Exception ex) {
            // Any missing field or unparsable date reports the error and logs the user out.
            MallcommApplication.reportException(ex);
            LogoutActivity.logout(MallcommApplication.getInstance());
        }
    }

    private void showApprovalAlert(final MainActivity main, JSONObject config) {
        if (main.isFinishing()) return;
        try {
            // A missing approval object or button label throws. The exception is reported and no
            // dialog appears.
            JSONObject alertData = config.getJSONObject("registration_alert_approval");
            JSONObject buttons = alertData.getJSONObject("buttons");
            AlertDialog.Builder builder = new AlertDialog.Builder(main);
            builder.setTitle(alertData.getString("title"));
            builder.setMessage(alertData.getString("message"));
            // The dialog cannot be dismissed, so the user must either re-authenticate or log out.
            builder.setCancelable(false);
            builder.setPositiveButton(buttons.getString("cancel"), (dialog, which) -> {
                dialog.cancel();
                dialog.dismiss();
                // Re-authenticating re-evaluates the account, so an approval granted in the
                // meantime moves the user on.
                main.startAuthentication();
            });
            builder.setNegativeButton(MallcommApplication.getStringResource(R.string.action_logout),
                    (dialog, which) -> {
                        dialog.cancel();
                        dialog.dismiss();
                        LogoutActivity.logout(main);
                    });
            builder.create().show();
        } catch (Exception ex) {
            MallcommApplication.reportException(ex);
        }
    }

    private void checkEmailValidation(final MainActivity main) {
        if (main.isFinishing()) return;
        Centres.getRegistrationAlerts().enqueue(result -> {
            if (main.isFinishing()) return;
            if (result.isSuccess() && result.hasResults()) {
                cachedRegistrationConfig = result.getResultObject();
            }
            // With the new registration process, the code-based verification always runs. The
            // fetched config is still cached but not used on this path.
            if (MallcommApplication.getBooleanResource(R.bool.new_login_registration_process)) {
                verifyEmailAlert(main);
            } else if (cachedRegistrationConfig == null) {
                AlertDialogs.showNoInternetRetry(main, () -> checkEmailValidation(main));
            } else {
                AlertDialogs.showEmailValidationDialog(main, cachedRegistrationConfig);
            }
        });
    }

    private void verifyEmailAlert(final MainActivity main) {
        EmailVerify.isCodeAvailable().enqueue(result -> {
            // A null value counts as no code available, so a new code is requested first.
            if (result.getValue() != null && result.getValue()) {
                handleEmailValidation(main);
            } else {
                EmailVerify.requestEmailCode().enqueue(response -> {
                    if (response.isSuccess()) {
                        handleEmailValidation(main);
                    } else {
                        // Dismissing the error re-authenticates, which runs the step decision
                        // again.
                        response.showErrorWith(main, (dialog, which) -> doRefreshAndShowContent());
                    }
                });
            }
        });
    }

    private void handleEmailValidation(final MainActivity main) {
        EmailVerifyDialogs.showVerifyCode(main, new EmailVerifyDialogs.EmailVerifyListener() {
            @Override
            public void onCancel() {
                // Cancelling verification logs the user out, because content is not reachable
                // unverified.
                LogoutActivity.logout(main);
            }

            @Override
            public void onSubmitCode(int code) {
                main.showProgress();
                EmailVerify.checkEmailCode(code).enqueue(response -> {
                    main.dismissProgress();
                    // Both outcomes go to showErrorWith with a callback that refreshes and
                    // re-authenticates. That is how a correct code moves the user past
                    // SHOW_EMAIL_VALIDATION_ALERT.
                    response.showErrorWith(main, (dialog, which) -> doRefreshAndShowContent());
                });
            }

            @Override
            public void onResend(String newEmail) {
                main.showProgress();
                String email = getEmail();
                // If the address is unchanged, a code is simply resent. Otherwise the address is
                // changed first, and a code is requested only if that succeeds.
                if (email.equals(newEmail)) {
                    EmailVerify.requestEmailCode().enqueue(response -> {
                        main.dismissProgress();
                        response.showErrorWith(main, (dialog, which) -> doRefreshAndShowContent());
                    });
                } else {
                    Emails.changeEmail(email, newEmail).enqueue(response -> {
                        if (response.isSuccess()) {
                            EmailVerify.requestEmailCode().enqueue(response2 -> {
                                main.dismissProgress();
                                response.showErrorWith(main, (dialog, which) -> doRefreshAndShowContent());
                            });
                        } else {
                            main.dismissProgress();
                            response.showErrorWith(main, (dialog, which) -> doRefreshAndShowContent());
                        }
                    });
                }
            }

            @Override
            public String getEmail() {
                return ProfileHelper.getInstance().profile.email;
            }

            @Override
            public int getCodeLength() {
                // Verification codes are six digits long.
                return 6;
            }
        });
    }

    // =========================================================================
    // Alert display
    // =========================================================================

    private void showAlertDialog(final MainActivity main, String title, String message,
                                 final boolean showContent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(main.getString(R.string.ok), (dialog, which) -> {
            dialog.cancel();
            dialog.dismiss();
            // true moves straight to content. false restarts authentication so the step is decided
            // again.
            if (showContent) {
                currentStep = LoginStep.SHOW_CONTENT;
                showContent2(main);
            } else {
                main.startAuthentication();
            }
        });
        builder.show();
    }

    private void showPrivacyPolicy(final MainActivity main) {
        main.stopRefreshing();
        PolicyActivity.showPolicyDialog(main, 200, Policy.PolicyType.PrivacyPolicy);
    }

    private void showTermsAndConditions(final MainActivity main) {
        main.stopRefreshing();
        PolicyActivity.showPolicyDialog(main, 200, Policy.PolicyType.TermsAndConditions);
    }

    private void showContent2(final MainActivity main) {
        Logger.log("STARTING", "showContent()");
        // Content loading starts before tracking and analytics. An analytics failure is reported
        // but does not stop the content from showing.
        ContentManager.getInstance().start();
        main.startUsageTracking();
        try {
            View c = main.findViewById(R.id.contentFrame);
            Analytics.getInstance().attach(main, c);
        } catch (Exception ex) {
            MallcommApplication.reportException(ex);
        }
    }

    private void showUnlimitedDemoMessage(final MainActivity main) {
        if (main.isFinishing()) return;
        // Content is shown first. The demo message is optional and is skipped when the string is
        // empty.
        currentStep = LoginStep.SHOW_CONTENT;
        showContent2(main);
        String alertMessage = main.getString(R.string.unlimited_demo_message);
        if (alertMessage.length() > 0) {
            Dialog d = AlertDialogs.showTextAlertWithListener(
                    main, main.getString(R.string.information), alertMessage, true,
                    main.getString(R.string.ok), (dialog, which) -> {});
            if (d != null) {
                d.show();
            }
        }
    }

    private void showTimeLeftMessage2(final MainActivity main, int daysFree, double timeElapsed) {
        if (main.isFinishing()) return;
        Logger.log("DashboardFragment", "showTimeLeftMessage()");
        // The template's placeholders are ?1 for the whole count, ?2 for the unit and ?3 for the
        // plural unit.
        String unitName, unitPluralName, message = main.getString(R.string.days_left);

        double d = (double) daysFree;
        // The unit cascades from days to hours, minutes and seconds until the remainder exceeds 1.
        // Example: daysFree 14 and 13.5 days elapsed (1166400 s) gives 0.5 days, so hours are
        // used: 336 - 324 = 12, and ?1 becomes 12.
        double timeLeft = d - (timeElapsed / 86400.0d);
        // Only exactly 1.0 picks the singular unit. The count is floored only when the message is
        // built.
        if (timeLeft == 1.0d) {
            unitName = main.getString(R.string.time_day);
            unitPluralName = unitName;
        } else if (timeLeft > 1.0d) {
            unitName = main.getString(R.string.time_days);
            unitPluralName = main.getString(R.string.time_days2);
        } else {
            double hoursFree = d * 24.0d;
            timeLeft = hoursFree - (timeElapsed / 3600.0d);
            if (timeLeft == 1.0d) {
                unitName = main.getString(R.string.time_hour);
                unitPluralName = unitName;
            } else if (timeLeft > 1.0d) {
                unitName = main.getString(R.string.time_hours);
                unitPluralName = main.getString(R.string.time_hours2);
            } else {
                timeLeft = hoursFree * 60.0d - (timeElapsed / 60.0d);
                if (timeLeft == 1.0d) {
                    unitName = main.getString(R.string.time_minute);
                    unitPluralName = unitName;
                } else if (timeLeft > 1.0d) {
                    unitName = main.getString(R.string.time_minutes);
                    unitPluralName = main.getString(R.string.time_minutes2);
                } else {
                    // Positive here, because the caller only shows this when the time left in days
                    // is above 0.
                    timeLeft = hoursFree * 3600.0d - timeElapsed;
                    unitName = main.getString(R.string.time_seconds);
                    unitPluralName = unitName;
                }
            }
        }

        message = message.replace("?1", "" + ((int) Math.floor(timeLeft)));
        message = message.replace("?2", unitName).replace("?3", unitPluralName);

        Dialog askerDialog = AlertDialogs.showTextAlertWithListener(
                main, main.getString(R.string.information), message, false,
                main.getString(R.string.ok),
                (dialog, which) -> {
                    // Pressing OK records SHOW_CONTENT and then shows the content.
                    currentStep = LoginStep.SHOW_CONTENT;
                    showContent2(main);
                });
        askerDialog.show();
    }

    // =========================================================================
    // Utilities
    // =========================================================================

    private boolean checkSessionUnchanged(Account account1) {
        Account account2 = ProfileHelper.getInstance().getAccount();
        // A missing account logs the user out. A change in any of the seven compared fields
        // restarts the app and returns false.
        if (account2 == null) {
            MainActivity main = MainActivity.getInstance();
            if (main != null) main.logoutAndFinish();
        } else if (account1.centreId != account2.centreId
                || account1.id != account2.id
                || account1.typeId != account2.typeId
                || account1.approved != account2.approved
                || account1.roleId != account2.roleId
                || account1.deleted != account2.deleted
                || account1.emailVerified != account2.emailVerified) {
            MallcommApplication.restartAndExit();
            return false;
        }
        return true;
    }

    private void doRefreshAndShowContent() {
        MainActivity main = MainActivity.getInstance();
        if (main != null && !main.isFinishing()) {
            // Shows the refresh indicator, then re-authenticates, which ends in processLogin
            // choosing the next step.
            main.startRefreshing();
            main.startAuthentication();
        }
    }

    public void log(String message) {
        Logger.log("LoginHelper", message);
    }
}
