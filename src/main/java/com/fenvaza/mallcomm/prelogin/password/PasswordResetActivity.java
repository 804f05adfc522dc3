/*
 * Lets a user request a password reset by email address. A single email field from FieldFactory is
 * handed to the PreloginActivity base through getFields, and onContinue either submits it or flags
 * it. A valid address shows progress, calls the profiles reset-password endpoint asynchronously
 * and then shows an information alert. An invalid one shows a warning alert and the field's own
 * error.
 */
package com.fenvaza.mallcomm.prelogin.password;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AlertDialogs;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.ToolbarHelper;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.prelogin.state.PreloginActivity;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.fields.FieldFactory;

import java.util.Collections;
import java.util.List;

public class PasswordResetActivity extends PreloginActivity {

    /**
     * Created once per activity instance and shared by getFields and onContinue, so the value that
     * is validated is the same one that is sent.
     */
    FormField field = FieldFactory.createEmailAddressField();

    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordResetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected List<FormField> getFields() {
        return Collections.singletonList(field);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prelogin_forgotten_password_activity;
    }

    @Override
    public void onContinue() {
        // Validation happens before any network call, so nothing is sent for an invalid address.
        if (field.isValid()) {
            showProgress();
            // The callback does not read the response. It dismisses the progress indicator and
            // shows the same information alert whatever the server returns.
            ApiEndpoints.Profiles.resetPassword(field.getValue()).enqueue(response -> {
                dismissProgress();
                Dialog dialog = AlertDialogs.showOkAlert(PasswordResetActivity.this, R.string.information, R.string.fp_alert_info, false, true, true);
                // showOkAlert may return null, hence the guard before show.
                if (dialog != null) dialog.show();
            });
        } else {
            Dialog dialog = AlertDialogs.showOkAlert(this, R.string.warning, R.string.fp_alert_warning, false, true, false);
            if (dialog != null) dialog.show();
            field.showError(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listed flavors and Aspen get the same logo toolbar call. Every other flavor skips
        // it.
        if (DeviceUtils.isFlavorOak()
                || DeviceUtils.isFlavorAsh()
                || DeviceUtils.isFlavorElm() || DeviceUtils.isFlavorLarch()
                || DeviceUtils.isFlavorPine() || DeviceUtils.isFlavorFir()
                || DeviceUtils.isFlavorYew() || DeviceUtils.isFlavorBeech()
                || DeviceUtils.isFlavorBirch() || DeviceUtils.isFlavorCedar()
                || DeviceUtils.isFlavorMaple() || DeviceUtils.isFlavorWillow()
                || DeviceUtils.isFlavorAlder() || DeviceUtils.isFlavorHazel()
                || DeviceUtils.isFlavorHolly() || DeviceUtils.isFlavorRowan()
                || DeviceUtils.isFlavorSpruce()) {
            ToolbarHelper.setupLogoToolbar(this, true);
        }
        else if (DeviceUtils.isFlavorAspen()) {
            ToolbarHelper.setupLogoToolbar(this, true);
        }
    }
}
