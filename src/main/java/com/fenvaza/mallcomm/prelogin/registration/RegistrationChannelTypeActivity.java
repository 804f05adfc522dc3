/*
 * Registration step where the user picks one consumer type from the options in the stored regions
 * data. onCreate inflates a checkbox row for each ChannelOption, collects the fields in a
 * FieldGroup, and records the chosen consumer type in PreloginState whenever a box is checked.
 * onContinue requires a selection in the group and shows an information alert otherwise, then
 * hands over to RegistrationFlow for the next step. getFields is empty, so none of these rows go
 * through the base field list.
 */
package com.fenvaza.mallcomm.prelogin.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AlertDialogs;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.EmailValidator;
import com.fenvaza.mallcomm.Helpers.ToolbarHelper;
import com.fenvaza.mallcomm.api.stream.consumer.model.AccountData;
import com.fenvaza.mallcomm.api.stream.consumer.model.ChannelOption;
import com.fenvaza.mallcomm.prelogin.state.PreloginActivity;
import com.fenvaza.mallcomm.prelogin.state.PreloginState;
import com.fenvaza.mallcomm.prelogin.state.RegistrationFlow;
import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.fields.ConfirmableField;
import com.fenvaza.mallcomm.prelogin.fields.FieldGroup;
import com.fenvaza.mallcomm.prelogin.fields.FormField;

import java.util.Collections;
import java.util.List;

public class RegistrationChannelTypeActivity extends PreloginActivity {

    /**
     * Collects every channel checkbox field; onContinue asks it for the selected one.
     */
    private FieldGroup channelFields = new FieldGroup();

    public static void start(Context context) {
        Intent intent = new Intent(context, RegistrationChannelTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected List<FormField> getFields() {
        return Collections.emptyList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prelogin_register_channels;
    }

    @Override
    public void onContinue() {

        FormField errorField = null;
        // getFields returns an empty list here, so this loop never finds an error field; the
        // selection check below decides.
        for (FormField field : getFields()) {
            if (!field.isValid()) {
                errorField = field;
                break;
            }
        }
        // The selection check comes first, so a missing choice shows the alert before any field
        // error would.
        if (channelFields.getSelected() == null) {
            // The OK handler cancels and dismisses the dialog and does nothing else.
            AlertDialogs.showNeutralAlert(this, R.string.information, R.string.please_select_option, true, R.string.ok, (dialogInterface, i) -> {
                dialogInterface.cancel();
                dialogInterface.dismiss();
            }).show();
        }
        else if (errorField != null) {
            errorField.showError(this);
        } else {
            RegistrationFlow.routeRegistrationStep(this, getFlowOptions());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Oak also sets the terms and privacy texts to black. The other listed flavors only get
        // the logo toolbar.
        if (DeviceUtils.isFlavorOak()) {
            ToolbarHelper.setupLogoToolbar(this, true);
            TextView textV = (TextView) findViewById(R.id.prelogin_terms_and_conditions);
            textV.setTextColor(Color.BLACK);
            textV = (TextView) findViewById(R.id.prelogin_privacy_policy);
            textV.setTextColor(Color.BLACK);
        }
        else if (DeviceUtils.isFlavorAspen() || DeviceUtils.isFlavorElm()
                || DeviceUtils.isFlavorPine() || DeviceUtils.isFlavorYew()
                || DeviceUtils.isFlavorBeech() || DeviceUtils.isFlavorBirch()
                || DeviceUtils.isFlavorCedar() || DeviceUtils.isFlavorMaple()
                || DeviceUtils.isFlavorWillow() || DeviceUtils.isFlavorAlder()
                || DeviceUtils.isFlavorHazel() || DeviceUtils.isFlavorHolly()
                || DeviceUtils.isFlavorRowan() || DeviceUtils.isFlavorSpruce()
                || DeviceUtils.isFlavorFir()) {
            ToolbarHelper.setupLogoToolbar(this, true);
        }
        AccountData accountData = PreloginState.getInstance().getRegions();
        LinearLayout fieldContainer = (LinearLayout) findViewById(R.id.field_container);
        // If no regions data is stored or the layout has no field container, no channel rows are
        // built.
        if (accountData != null && fieldContainer != null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (ChannelOption channel : accountData.getOptions()) {
                // Inflated against the container for layout params, but attached only by the
                // addView below.
                View view = inflater.inflate(R.layout.prelogin_field_checkbox, fieldContainer, false);
                FieldView fieldView = (FieldView) view.findViewById(R.id.prelogin_field);
                // The title comes from the consumer type and the description from the option. The
                // field is marked optional, so it does not block on its own.
                ConfirmableField field = new ConfirmableField(channel.getConsumerType().title, channel.getDescription(), EmailValidator::isValid);
                field.setRequired(false);
                // Registered with observeForever, so the observer is not tied to the activity
                // lifecycle. Null or false values are ignored and only a check writes the consumer
                // type, so the most recent check wins.
                field.getChecked().observeForever(value -> {
                    if (value != null && value) {
                        PreloginState.getInstance().setConsumerType(channel.getConsumerType());
                    }
                });
                fieldView.setField(field);
                channelFields.add(field);
                fieldContainer.addView(view);
            }
        }
    }
}
