/*
 * Registration step where the user picks a centre. PreloginState builds the centre field, which is
 * cached and offered to the base activity as the only field. On continue the field is validated:
 * an invalid one shows its error, otherwise RegistrationFlow loads the channel step with the
 * current flow options. Selected flavors get the logo toolbar.
 */
package com.fenvaza.mallcomm.prelogin.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.ToolbarHelper;
import com.fenvaza.mallcomm.prelogin.state.PreloginActivity;
import com.fenvaza.mallcomm.prelogin.state.PreloginState;
import com.fenvaza.mallcomm.prelogin.state.RegistrationFlow;
import com.fenvaza.mallcomm.prelogin.fields.FormField;

import java.util.Collections;
import java.util.List;

public class RegistrationCentreActivity extends PreloginActivity {

    /**
     * Holds a single field despite the plural name. It stays null while buildCentreField returns
     * null.
     */
    FormField cachedFields = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, RegistrationCentreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected List<FormField> getFields() {

        // Building is retried on each call until it yields a field. After that the same instance
        // is reused, so its value survives repeated getFields calls.
        if (cachedFields == null) {
            cachedFields = PreloginState.getInstance().buildCentreField();
        }
        if (cachedFields != null) {
            return Collections.singletonList(cachedFields);
        }
        // Returns null when no centre field could be built; onContinue then has nothing to check.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prelogin_register_centre;
    }


    @Override
    public void onContinue() {
        FormField errorField = null;
        List<FormField> fields = getFields();
        // A null list is treated as empty, so with no centre field the flow goes straight to
        // loadChannel.
        for (FormField field : fields != null ? fields : Collections.<FormField>emptyList()) {
            if (!field.isValid()) {
                errorField = field;
                break;
            }
        }
        if (errorField != null) {
            errorField.showError(this);
        } else {
            // Reached only when every field is valid or there are no fields at all.
            RegistrationFlow.loadChannel(this, getFlowOptions());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isFlavorAsh()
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
