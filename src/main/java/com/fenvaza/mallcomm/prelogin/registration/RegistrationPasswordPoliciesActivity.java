/*
 * Registration step for accepting the policy and, when login is still needed, choosing a password.
 * getLayoutId picks one of two layouts from two PreloginState flags and, as a side effect, sets
 * policyFields, which getFields returns and onContinue validates in order. onCreate attaches a
 * PasswordStrengthMeter when both password fields are in that list. When all fields are valid,
 * RegistrationFlow routes to the next step.
 */
package com.fenvaza.mallcomm.prelogin.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.ToolbarHelper;
import com.fenvaza.mallcomm.prelogin.state.PreloginActivity;
import com.fenvaza.mallcomm.prelogin.state.PreloginState;
import com.fenvaza.mallcomm.prelogin.state.RegistrationFlow;
import com.fenvaza.mallcomm.prelogin.fields.ConfirmableField;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.fields.FieldFactory;
import com.fenvaza.mallcomm.prelogin.password.PasswordStrengthMeter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RegistrationPasswordPoliciesActivity extends PreloginActivity {

    /**
     * Stays empty until getLayoutId assigns it. getFields and the meter check in onCreate both
     * depend on that assignment having happened.
     */
    List<FormField> policyFields = Collections.emptyList();
    /**
     * Each field is created once per activity, so rebuilding policyFields keeps the same objects
     * and their values.
     */
    FormField passwordField = FieldFactory.createPasswordField();
    FormField confirmField = FieldFactory.createConfirmPasswordField();
    ConfirmableField policyField = FieldFactory.createPolicyField();
    ConfirmableField emailField = FieldFactory.createEmailField();

    public static void start(Context context) {
        Intent intent = new Intent(context, RegistrationPasswordPoliciesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected List<FormField> getFields() {
        return policyFields;
    }

    @Override
    protected int getLayoutId() {
        // Four cases. Accepted policy with login needed gives password, confirm, policy and email.
        // Accepted without login gives policy and email. Not accepted with login gives password,
        // confirm and policy. Otherwise the list is the policy field alone. The password layout
        // goes with the lists that hold the password fields.
        if (PreloginState.getInstance().hasAcceptedPolicy()) {
            if (PreloginState.getInstance().needsLogin()) {
                policyFields = Arrays.asList(passwordField, confirmField, policyField, emailField);
                return R.layout.prelogin_register_password_policies;
            } else {
                policyFields = Arrays.asList(policyField, emailField);
                return R.layout.prelogin_register_policies;
            }
        } else {
            if (PreloginState.getInstance().needsLogin()) {
                policyFields = Arrays.asList(passwordField, confirmField, policyField);
                return R.layout.prelogin_register_password_policies;
            } else {
                // The cast makes singletonList produce a List<FormField> rather than a
                // List<ConfirmableField>.
                policyFields = Collections.singletonList((FormField) policyField);
                return R.layout.prelogin_register_policies;
            }
        }
    }

    @Override
    public void onContinue() {
        FormField errorField = null;
        for (FormField field : getFields()) {
            if (!field.isValid()) {
                errorField = field;
                break;
            }
        }
        if (errorField != null) {
            errorField.showError(this);
        } else {
            RegistrationFlow.routeRegistrationStep(this, getFlowOptions());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Reads the list set by getLayoutId, so the meter is built only in the two cases that
        // chose the password layout.
        if (policyFields.contains(passwordField) && policyFields.contains(confirmField)) {
            // The meter registers its own observers and listeners on the fields, so no reference
            // to it is kept here.
            new PasswordStrengthMeter(this, passwordField, confirmField);
            // Oak relabels the continue button as finish and sets a bold font on it.
            if (DeviceUtils.isFlavorOak()) {
                TextView tv = (TextView) findViewById(R.id.prelogin_continue);
                tv.setText(R.string.prelogin_button_finish);
                tv.setTypeface(DeviceUtils.getTypeface(this, getString(R.string.font_normal)), Typeface.BOLD);
            }
        }
    }

}
