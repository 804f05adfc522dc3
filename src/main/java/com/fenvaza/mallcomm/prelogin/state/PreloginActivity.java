/*
 * Base for registration screens. Subclasses supply a layout and their fields. onCreate inflates
 * the layout with data binding, publishes the fields by name to the view model, registers them in
 * the shared PreloginState and wires whichever common buttons the layout contains. Continue is
 * left to each subclass, while skip moves on through RegistrationFlow with the current state.
 */
package com.fenvaza.mallcomm.prelogin.state;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.Policies.PolicyActivity;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;
import com.mallcommapp.klepierre.R;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the registration screens: binds the screen's fields by name to its data-binding layout
 * (variable 8), records them in the PreloginState, and wires the continue and skip buttons and the
 * terms and privacy links.
 */
public abstract class PreloginActivity extends BaseActivity {
    /** Data-binding variable id of the form view model in the prelogin layouts. */
    private static final int VARIABLE_VIEW_MODEL = 8;

    /**
     * Created directly rather than through a ViewModelProvider, so each activity instance,
     * including one recreated after a configuration change, gets its own.
     */
    private final PreloginFieldsViewModel viewModel = new PreloginFieldsViewModel();

    protected abstract List<FormField> getFields();

    protected abstract int getLayoutId();

    public abstract void onContinue();

    /** Leaves the screen without its fields; only screens with a skip button offer it. */
    public void onSkip() {
        RegistrationFlow.routeRegistrationStep(this, getFlowOptions());
    }

    public PreloginState getFlowOptions() {
        return PreloginState.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        ViewDataBinding binding = DataBindingUtil.setContentView(this, layoutId);
        // Guards against a null binding; the fields below are recorded either way.
        if (binding != null) {
            // A lifecycle owner is needed for LiveData expressions in the layout to update.
            binding.setLifecycleOwner(this);
            binding.setVariable(VARIABLE_VIEW_MODEL, viewModel);
        }

        List<FormField> fields = getFields();
        if (fields != null) {
            // Fields that share a name collapse to the last one in the list, both here and in
            // PreloginState.
            HashMap<String, FormField> byName = new HashMap<>();
            for (FormField field : fields)
                byName.put(field.getName(), field);
            viewModel.getFields().setValue(byName);
            // Every screen visited adds its fields to the shared state for the final submit. A
            // later field with the same name replaces the earlier one.
            getFlowOptions().addFields(fields);
        }

        // setClick skips ids the layout lacks, so screens without a skip button or policy links
        // need no special handling.
        setClick(R.id.prelogin_continue, v -> onContinue());
        setClick(R.id.prelogin_skip, v -> onSkip());
        setClick(R.id.prelogin_terms_and_conditions, v -> PolicyActivity.launchPolicy(this, Policy.PolicyType.TermsAndConditions));
        setClick(R.id.prelogin_privacy_policy, v -> PolicyActivity.launchPolicy(this, Policy.PolicyType.PrivacyPolicy));
    }

    private void setClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null)
            view.setOnClickListener(listener);
    }
}
