/*
 * Lets the user choose a password, checking it live against five rules and returning it to the
 * calling activity. Each keystroke in the password field updates PasswordChecker.PasswordRules.
 * refreshRequirements then updates one row per rule, the shared satisfiedCount (0 to 5) and the
 * strength bar's colour and progress. The requirements panel shows while the field has focus and
 * hides once all five rules hold. The retype indicator compares both fields whenever either
 * changes. registerGo hands the password back through setResult only when satisfiedCount is 5 and
 * both fields match.
 */
package com.fenvaza.mallcomm.Registration;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.PasswordChecker;
import com.fenvaza.mallcomm.Helpers.ToolbarHelper;
import com.fenvaza.mallcomm.views.ToggleImageView;

public class PasswordActivity extends AppCompatActivity {

    /**
     * One rule's row in the requirements panel. met records whether the rule is currently counted
     * in satisfiedCount, so each rule adds or removes at most one. If no inflater is available the
     * views stay null.
     */
    class PasswordRequirement {
        boolean met = false;
        RelativeLayout row;
        TextView title;
        ToggleImageView toggle;

        public PasswordRequirement(String titleText) {

            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                row = (RelativeLayout) inflater.inflate(R.layout.password_requirement_row, null);
                toggle = row.findViewById(R.id.iconImageView);
                title = row.findViewById(R.id.titleTextView);
                title.setText(titleText);
            }
        }
    }

    /**
     * setPassword must be called before the has* queries; the password watcher does this before
     * calling refreshRequirements.
     */
    PasswordChecker.PasswordRules checker = new PasswordChecker.PasswordRules();
    ProgressBar strengthBar;
    View retypeIndicator;
    Typeface fontTypeface;
    /**
     * Colour last applied to the bar. It starts at 0, which differs from opaque black, so the
     * first updateStrengthColor call in onCreate always installs a drawable.
     */
    int strengthColor;
    Handler handler;
    String password;
    RelativeLayout mainContainer;

    LinearLayout requirementsCloud;
    PasswordRequirement lowerCaseRequirement, upperCaseRequirement, specialCharRequirement, numericRequirement, lengthRequirement;

    TextInputEditText passwordField, retypeField;

    /**
     * Number of rules currently met. It changes only in toggleRequirement, guarded by each row's
     * met flag, so it stays between 0 and 5.
     */
    int satisfiedCount = 0;

    /**
     * The request code is sent both as an extra and as the startActivityForResult code.
     */
    public static void start(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, PasswordActivity.class);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Collapses the panel and re-anchors the form below regText2 so it moves up into the freed
     * space. Enabling CHANGING animates that resize on API 16 and later. Does nothing if the panel
     * is already gone.
     */
    public void hideRequirements() {
        if (requirementsCloud.getVisibility() != View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }
            requirementsCloud.setVisibility(View.GONE);
            LinearLayout formContainer = findViewById(R.id.form_container);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) formContainer.getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.regText2);
            mainContainer.requestLayout();
        }
    }

    /**
     * Maps the count to a colour: black for 0, red for 1 or 2, yellow for 3, blue for 4, green for
     * 5. A new ClipDrawable is built only when the colour changes; with max 5 and progress 3 it
     * fills three fifths of the bar from the start edge.
     */
    public void updateStrengthColor() {
        int color = Color.BLACK;
        switch (satisfiedCount) {
            case 0:
                color = Color.BLACK;
                break;
            case 1:
            case 2:
                color = Color.rgb(0x9f, 0x03, 0x32);
                break;
            case 3:
                color = Color.rgb(0xfe, 0xc9, 0x35);
                break;
            case 4:
                color = Color.rgb(0x2c, 0x93, 0xe9);
                break;
            case 5:
                color = Color.rgb(0x71, 0xbc, 0x60);
                break;
        }

        if (strengthColor != color) {
            ClipDrawable progress = new ClipDrawable(new ColorDrawable(color), Gravity.START, ClipDrawable.HORIZONTAL);
            strengthBar.setProgressDrawable(progress);
            strengthColor = color;
        }
    }

    /**
     * Grey while the retype field is empty, green on an exact match, red otherwise. Both watchers
     * call it because editing the first field can also make or break a match.
     */
    public void updateRetypeIndicator() {
        String currentSuggestion = retypeField.getText().toString();

        // grey indicator while the retype field is empty
        if(currentSuggestion.length() == 0){
            retypeIndicator.setBackgroundColor(getResources().getColor(R.color.colorGrey));
            return;
        }

        String password = passwordField.getText().toString();
        if (currentSuggestion.equals(password)) {
            retypeIndicator.setBackgroundColor(Color.rgb(0x71, 0xbc, 0x60));
        } else {
            retypeIndicator.setBackgroundColor(Color.rgb(0x9f, 0x03, 0x32));
        }
    }

    public void showAlert(String message) {
        AlertDialog.Builder _alert = new AlertDialog.Builder(this);
        _alert.setTitle(R.string.alert_title_sorry);
        _alert.setMessage(message);
        _alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                paramDialogInterface.cancel();
                paramDialogInterface.dismiss();
            }
        });
        AlertDialog _dialog = _alert.create();
        _dialog.show();
    }

    /**
     * Skipped once all five rules hold, so focusing a finished password does not reopen the panel.
     * Opening the panel anchors the form below it.
     */
    public void showRequirements() {
        if (satisfiedCount < 5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }
            requirementsCloud.setVisibility(View.VISIBLE);
            LinearLayout formContainer = findViewById(R.id.form_container);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) formContainer.getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.passwordRequirementsCloud);
            mainContainer.requestLayout();
        }
    }

    /**
     * The met argument is true when the rule is not satisfied, because callers pass the negated
     * check. A rule that breaks again is unticked, uncounted and shown, and it reopens the panel.
     * A newly satisfied rule is ticked and counted, and its row hides after one second.
     */
    public void toggleRequirement(PasswordRequirement requirement, boolean met) {
        if (met) {
            if (requirement.met) {
                requirement.toggle.setTogged(false);
                satisfiedCount -= 1;
                requirement.met = false;
                requirement.row.setVisibility(View.VISIBLE);
                // if the requirements box is closed, show
                if (requirementsCloud.getVisibility() != View.VISIBLE) {
                    showRequirements();
                }
            }
        } else {
            if (!requirement.met) {
                requirement.toggle.setTogged(true);
                satisfiedCount += 1;
                requirement.met = true;
                // show the check icon for 1 second
                final ViewGroup row = requirement.row;
                final PasswordRequirement pending = requirement;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checks met because the rule may have broken again within the second;
                        // in that case the row stays visible.
                        if (pending.met) {
                            row.setVisibility(View.GONE);
                        }
                        // hide the requirements window since all requirements have been met
                        if (satisfiedCount == 5) {
                            hideRequirements();
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Evaluates all five rules and then redraws the bar. password is null only before the first
     * text change, and the length rule is then treated as unmet. Example: if a first keystroke
     * passes only the lower-case check, the count goes from 0 to 1 and the bar turns red with one
     * fifth filled.
     */
    public void refreshRequirements() {

        toggleRequirement(lowerCaseRequirement, !checker.hasLowerCase());
        toggleRequirement(upperCaseRequirement, !checker.hasUpperCase());
        toggleRequirement(specialCharRequirement, !checker.hasSpecialCharacter());
        toggleRequirement(numericRequirement, !checker.hasNumber());
        if(password != null) {
            Logger.log("TEXT", "lenght: "+ password.length() );
            toggleRequirement(lengthRequirement, !checker.hasMinLength());
        } else{
            toggleRequirement(lengthRequirement, true);
        }
        Logger.log("TEXT", "progress: "+ (satisfiedCount));
        updateStrengthColor();
        strengthBar.setProgress(satisfiedCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password);

        if (DeviceUtils.isTablet()) {
            ToolbarHelper.setupLogoToolbar(this, true);
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // Created before any text change can arrive, since toggleRequirement posts the delayed row
        // hiding on it.
        handler = new Handler();

        strengthBar = findViewById(R.id.progressBar);
        updateStrengthColor();
        strengthBar.setIndeterminate(false);
        // Max 5 matches the five rules, so the progress value is satisfiedCount itself.
        strengthBar.setMax(5);

        retypeIndicator = findViewById(R.id.progressRetype);
        requirementsCloud = findViewById(R.id.passwordRequirementsCloud);

        upperCaseRequirement = new PasswordRequirement(getString(R.string.password_requirement_upper_case));
        lowerCaseRequirement = new PasswordRequirement(getString(R.string.password_requirement_lower_case));
        specialCharRequirement = new PasswordRequirement(getString(R.string.password_requirement_special_character));
        numericRequirement = new PasswordRequirement(getString(R.string.password_requirement_numeric_character));
        lengthRequirement = new PasswordRequirement(getString(R.string.password_requirement_length));

        requirementsCloud.addView(upperCaseRequirement.row);
        requirementsCloud.addView(lowerCaseRequirement.row);
        requirementsCloud.addView(specialCharRequirement.row);
        requirementsCloud.addView(numericRequirement.row);
        requirementsCloud.addView(lengthRequirement.row);

        passwordField = findViewById(R.id.regInput5);
        retypeField = findViewById(R.id.edit_retype);
        if (DeviceUtils.useCustomFonts()) {
            fontTypeface = DeviceUtils.getTypeface(this, "fonts/Interstate-Light.otf");
            passwordField.setTypeface(fontTypeface);
            retypeField.setTypeface(fontTypeface);
        }


        mainContainer = findViewById(R.id.main_container);

        // On each change the checker and the password field are set before refreshRequirements
        // reads them, then the retype match is rechecked.
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = s.toString();
                checker.setPassword(password);
                PasswordActivity.this.password = password;
                refreshRequirements();
                updateRetypeIndicator();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The panel follows focus: it shows when the password field gains focus, subject to
        // showRequirements' check, and hides when focus leaves.
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showRequirements();
                } else {
                    hideRequirements();
                }
            }
        });

        retypeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRetypeIndicator();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button acts as back, leaving without setting a result.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * View click handler. Complexity is checked first, so a weak password gets the complexity
     * message even when the two fields also differ. It reads the same two views as passwordField
     * and retypeField, looked up again by id.
     */
    public void registerGo(View v) {
        if (satisfiedCount == 5) {
            TextInputEditText password_edit = findViewById(R.id.regInput5);
            TextInputEditText retype_edit = findViewById(R.id.edit_retype);
            if (password_edit.getText().toString().equals(retype_edit.getText().toString())) {
                Intent passwordResult = new Intent();
                // The caller reads the chosen password from the "Password" extra of the RESULT_OK
                // intent.
                passwordResult.putExtra("Password", password_edit.getText().toString());
                setResult(RESULT_OK, passwordResult);
                finish();
            } else {
                showAlert(getString(R.string.password_does_not_match));
            }
        } else {
            showAlert(getString(R.string.password_complexity));
        }
    }


}
