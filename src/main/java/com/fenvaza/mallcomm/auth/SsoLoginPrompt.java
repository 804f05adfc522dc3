/*
 * Handles a cancelled SSO login by showing a dialog that cannot be dismissed, offering a logout or
 * a retry that reruns authentication with the original task's callback.
 */
package com.fenvaza.mallcomm.auth;

import androidx.appcompat.app.AlertDialog;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.auth2.SsoLoginListener;

class SsoLoginPrompt implements SsoLoginListener {

  final AuthProfileTask task;
  final MainActivity activity;
  /**
   * showDialog builds a dialog only while this is false.
   */
  boolean dialogShowing;

  SsoLoginPrompt(AuthProfileTask task, String email, MainActivity activity) {
    this.task = task;
    this.activity = activity;
    this.dialogShowing = false;
  }

  /**
   * A cancelled login always leads to the retry-or-logout dialog, with no message text.
   */
  @Override public void onCancel() {
    this.showDialog(null);
  }

  public void showDialog(String message) {
    if (!dialogShowing) {
      AlertDialog.Builder developerMenu = new AlertDialog.Builder(activity);
      developerMenu.setTitle(R.string.sss_login_using_sso);
      developerMenu.setMessage(message);
      developerMenu.setCancelable(false);
      developerMenu.setNegativeButton(R.string.action_logout, (dialog, item) -> activity.logoutAndFinish());
      developerMenu.setPositiveButton(R.string.retry, (dialog, item) -> activity.runAuthentication(task.callback));
      developerMenu.create().show();
    }
  }

}
