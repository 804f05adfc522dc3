/*
 * Optional registration step that collects extra personal details from FieldFactory. Continue
 * validates the fields in order and either shows the first error or routes to the next
 * registration step. Skip clears every field and routes on without validation. Oak and a list of
 * other flavors set up the logo toolbar, and Oak also recolours the terms and privacy texts.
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
import com.fenvaza.mallcomm.prelogin.state.RegistrationFlow;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.fields.FieldFactory;

import java.util.List;

public class RegistrationDetailsActivity extends PreloginActivity {

    /**
     * Built lazily on the first getFields call and reused afterwards, so entered values persist
     * across calls.
     */
    private List<FormField> fields = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, RegistrationDetailsActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected List<FormField> getFields() {
        if (fields == null) {
            fields = FieldFactory.createDetailsFields();
        }
        return fields;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prelogin_register_details;
    }

    @Override
    public void onContinue() {
        FormField errorField = null;
        // Stops at the first invalid field, so only one error is shown at a time, in list order.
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
    public void onSkip() {
        // Every field is emptied before routing, so skipping leaves none of this step's input
        // behind, and no validation runs.
        for (FormField field : getFields()) {
            field.clear();
        }
        RegistrationFlow.routeRegistrationStep(this, getFlowOptions());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Oak and the listed flavors are exclusive branches; Beech and Fir appear in neither.
        if (DeviceUtils.isFlavorOak()) {
            ToolbarHelper.setupLogoToolbar(this, true);
            TextView textV = (TextView) findViewById(R.id.prelogin_terms_and_conditions);
            textV.setTextColor(Color.BLACK);
            textV = (TextView) findViewById(R.id.prelogin_privacy_policy);
            textV.setTextColor(Color.BLACK);
        }
        else if (DeviceUtils.isFlavorAspen() || DeviceUtils.isFlavorAsh()
                || DeviceUtils.isFlavorElm() || DeviceUtils.isFlavorPine()
                || DeviceUtils.isFlavorLarch() || DeviceUtils.isFlavorYew()
                || DeviceUtils.isFlavorBirch() || DeviceUtils.isFlavorCedar()
                || DeviceUtils.isFlavorMaple() || DeviceUtils.isFlavorWillow()
                || DeviceUtils.isFlavorAlder() || DeviceUtils.isFlavorHazel()
                || DeviceUtils.isFlavorHolly() || DeviceUtils.isFlavorRowan()
                || DeviceUtils.isFlavorSpruce()) {
            ToolbarHelper.setupLogoToolbar(this, true);
        }
    }
}
