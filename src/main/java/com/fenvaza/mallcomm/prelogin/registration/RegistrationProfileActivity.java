/*
 * Registration step for profile details. When the user is logged out, getFields returns name,
 * surname, birthday and gender, plus an optional local field from PreloginState. Otherwise it
 * returns only the local field, or nothing. Continue validates that list in order and either shows
 * the first error or routes to the next registration step. Selected flavors get the logo toolbar,
 * and Oak also recolours the terms and privacy texts.
 */
package com.fenvaza.mallcomm.prelogin.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.ToolbarHelper;
import com.fenvaza.mallcomm.prelogin.state.PreloginActivity;
import com.fenvaza.mallcomm.prelogin.state.PreloginState;
import com.fenvaza.mallcomm.prelogin.state.RegistrationFlow;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.fields.FieldFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RegistrationProfileActivity extends PreloginActivity {

    /**
     * Created once per activity, so values persist even though getFields builds a new list on each
     * call.
     */
    FormField nameField = FieldFactory.createNameField();
    FormField surnameField = FieldFactory.createSurnameField();
    FormField birthdayField = FieldFactory.createBirthdayField();
    FormField genderField = FieldFactory.createGenderField();
    /**
     * Stays null until buildLocalField returns a field, and remains null if it never does.
     */
    FormField extraField = null;


    public static void start(Context context) {
        Intent intent = new Intent(context, RegistrationProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected List<FormField> getFields() {
        // Retried on each call while null; once built, the same instance is reused.
        if (extraField == null) {
            extraField = PreloginState.getInstance().buildLocalField();
        }
        // Logged-out users fill in the full profile; otherwise only the local field, if any, is
        // asked for. For example, a logged-in user with no local field gets an empty list, and
        // continue routes on at once.
        if (PreloginState.getInstance().isLoggedOut()) {
            if (extraField != null) {
                return Arrays.asList(nameField, surnameField, birthdayField, genderField, extraField);
            } else {
                return Arrays.asList(nameField, surnameField, birthdayField, genderField);
            }
        } else {
            if (extraField != null) {
                return Collections.singletonList(extraField);
            } else {
                return Collections.emptyList();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prelogin_register_profile;
    }

    @Override
    public void onContinue() {
        FormField errorField = null;
        // The first invalid field in list order is the one whose error is shown.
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
        // Oak gets the toolbar plus black terms and privacy texts. The listed flavors get only the
        // toolbar.
        if (DeviceUtils.isFlavorOak()) {
            ToolbarHelper.setupLogoToolbar(this, true);
            TextView textV = (TextView) findViewById(R.id.prelogin_terms_and_conditions);
            textV.setTextColor(Color.BLACK);
            textV = (TextView) findViewById(R.id.prelogin_privacy_policy);
            textV.setTextColor(Color.BLACK);
        }
        else if (DeviceUtils.isFlavorAspen() || DeviceUtils.isFlavorAsh()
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
    }
}
