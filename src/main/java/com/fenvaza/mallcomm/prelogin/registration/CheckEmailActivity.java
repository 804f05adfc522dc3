/*
 * Collects and validates one e-mail field, then asks the server whether the address is already
 * registered. Only an unused address moves the flow on, through RegistrationFlow with a successful
 * auth result. The base class binds the field and records it in PreloginState, so later steps and
 * the final submit see the address.
 */
package com.fenvaza.mallcomm.prelogin.registration;

import android.content.Context;
import android.content.Intent;

import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.api.auth.AuthResult;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.prelogin.fields.FieldFactory;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.state.PreloginActivity;
import com.fenvaza.mallcomm.prelogin.state.PreloginState;
import com.fenvaza.mallcomm.prelogin.state.RegistrationFlow;
import com.mallcommapp.klepierre.R;

import java.util.Collections;
import java.util.List;

/**
 * The first step of a new registration (prelogin_check_email_activity): the e-mail address the
 * account will sign in with, checked with profiles/check_email; an address already registered is
 * refused, a new one goes on to the centre, channel and profile steps.
 */
public class CheckEmailActivity extends PreloginActivity {
    private final FormField emailField = FieldFactory.createEmailAddressField();

    /** Starts a new registration, forgetting what an earlier one gathered. */
    public static void start(Context context) {
        PreloginState.reset();
        context.startActivity(new Intent(context, CheckEmailActivity.class));
    }

    @Override
    protected List<FormField> getFields() {
        return Collections.singletonList(emailField);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prelogin_check_email_activity;
    }

    @Override
    public void onContinue() {
        // Checking locally first avoids a network call for an empty or rejected address.
        if (!emailField.isValid()) {
            emailField.showError(this);
            return;
        }
        showProgress();
        // Progress is dismissed first in the callback, so every outcome, errors included, clears
        // it.
        ApiEndpoints.Profiles.checkEmail(emailField.getValue()).enqueue(response -> {
            dismissProgress();
            // There are three outcomes. A failed call or empty body shows the server's error. An
            // address already on file shows the taken message and stays on this screen. A free
            // address is handed to RegistrationFlow as a successful result.
            if (!response.isSuccess() || response.getValue() == null)
                response.showError(this);
            else if (response.getValue().exists)
                ApiResponse.showDialog(this, "", getString(R.string.registration_email_taken), (dialog, which) -> {
                });
            else
                RegistrationFlow.handleAuthResult(this, new AuthResult(true, null));
        });
    }
}
