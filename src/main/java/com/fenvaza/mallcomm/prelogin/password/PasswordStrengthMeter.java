/*
 * Wires a password field and its confirmation field to on-screen feedback: a five-step strength
 * bar, a confirm indicator that turns grey, green or red, and a cloud of requirement rows. Each
 * change to the password text updates the rule set, re-checks the five rules in refresh, recolours
 * and refills the bar, and recomputes the confirm indicator. Changes to the confirm text update
 * only the indicator. Satisfied rows disappear after a second, and the cloud hides when all five
 * are met or when the password field loses focus. The constructor looks up views on the activity,
 * so the activity's layout must already be set.
 */
package com.fenvaza.mallcomm.prelogin.password;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.PasswordChecker;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.views.ToggleImageView;

/**
 * Binds a horizontal progress bar to a password entry text view
 */
public class PasswordStrengthMeter {

    private ProgressBar strengthBar;
    private View confirmIndicator;
    /**
     * Holds the latest password text via setPassword and answers the per-rule checks that refresh
     * turns into row states.
     */
    private PasswordChecker.PasswordRules ruleSet = new PasswordChecker.PasswordRules();
    private BaseActivity activity;
    /**
     * Starts at 0, which never equals a colour updateStrengthColor picks (even Color.BLACK is
     * 0xFF000000), so the first call always installs a drawable.
     */
    private int lastColor;
    ViewGroup container;
    private FormField passwordField;
    private FormField confirmField;

    LinearLayout requirementsCloud;

    /**
     * Bound to the Looper of the thread that runs the constructor; the row-hiding runnables posted
     * by setRequirementState run there.
     */
    Handler handler;

    // views for row based requirements
    RequirementRow upperCaseRow;
    RequirementRow lowerCaseRow;
    RequirementRow specialCharRow;
    RequirementRow numericRow;
    RequirementRow lengthRow;

    // number of satisfied requirements; the cloud is hidden once all are satisfied
    private int satisfiedCount = 0;
    /**
     * Null until the first text observation; refresh treats null as an unmet length rule rather
     * than asking the rule set.
     */
    private String currentText;

    public PasswordStrengthMeter(BaseActivity activity, FormField passwordEditText, FormField confirmEditText) {
        this.activity = activity;
        this.passwordField = passwordEditText;
        this.confirmField = confirmEditText;

        // The confirm field is valid only when its text equals the password's text read at
        // validation time, so a later password edit can break an earlier match.
        confirmEditText.addValidator(txt -> txt.equals(passwordEditText.getState().text));

        handler = new Handler();

        // setup main bar
        strengthBar = (ProgressBar) activity.findViewById(R.id.progressBarPasswordNew);
        updateStrengthColor();
        strengthBar.setIndeterminate(false);
        // A max of 5 matches the five requirement rows, so progress can be set straight from
        // satisfiedCount.
        strengthBar.setMax(5);

        // setup second bar
        confirmIndicator = activity.findViewById(R.id.progressBarPasswordConfirm);

        // setup requirements cloud
        requirementsCloud = (LinearLayout) activity.findViewById(R.id.passwordRequirementsCloud);
        upperCaseRow = new RequirementRow(MallcommApplication.getStringResource(R.string.password_requirement_upper_case));
        lowerCaseRow = new RequirementRow(MallcommApplication.getStringResource(R.string.password_requirement_lower_case));
        specialCharRow = new RequirementRow(MallcommApplication.getStringResource(R.string.password_requirement_special_character));
        numericRow = new RequirementRow(MallcommApplication.getStringResource(R.string.password_requirement_numeric_character));
        lengthRow = new RequirementRow(MallcommApplication.getStringResource(R.string.password_requirement_length));
        requirementsCloud.addView(upperCaseRow.rowView);
        requirementsCloud.addView(lowerCaseRow.rowView);
        requirementsCloud.addView(specialCharRow.rowView);
        requirementsCloud.addView(numericRow.rowView);
        requirementsCloud.addView(lengthRow.rowView);

        container = (ViewGroup) activity.findViewById(R.id.main_container);

        // Order matters here. setPassword must run before refresh so the rules check the new text,
        // and currentText is set first so the length rule is actually evaluated.
        passwordEditText.getText().observe(activity, newText -> {
            PasswordStrengthMeter.this.ruleSet.setPassword(newText);
            currentText = newText;
            refresh();
            updateConfirmIndicator();
        });

        // Focus gained shows the cloud, which happens only while rules are still unmet; focus lost
        // hides it.
        passwordEditText.getFocusListeners().add((View.OnFocusChangeListener) (v, hasFocus) -> {
            if (hasFocus) {
                showRequirements();
            } else {
                hideRequirements();
            }
        });

        confirmEditText.getText().observe(activity, newText -> {
            PasswordStrengthMeter.this.updateConfirmIndicator();
        });

    }

    public void hideRequirements() {
        // Acts only when the cloud is not already gone, so repeated calls do not request another
        // layout pass.
        if (requirementsCloud.getVisibility() != View.GONE) {
            // enableTransitionType is available from API 16; on older devices the cloud changes
            // size without the CHANGING animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }
            requirementsCloud.setVisibility(View.GONE);
            container.requestLayout();
        }
    }

    public void updateStrengthColor() {
        int color = Color.BLACK;
        // Maps the number of met rules to a colour: 0 black, 1 or 2 dark red, 3 yellow, 4 blue, 5
        // green. For example, a password with only a lower-case letter and a digit scores 2 and
        // shows dark red.
        switch (satisfiedCount) {
            case 0:
                break;
            case 1:
            case 2:
                color = Color.rgb(159, 3, 50);
                break;
            case 3:
                color = Color.rgb(254, 201, 53);
                break;
            case 4:
                color = Color.rgb(44, 147, 233);
                break;
            case 5:
                color = Color.rgb(113, 188, 96);
                break;
        }

        // A new ClipDrawable is built only when the colour changes, so refreshes that keep the
        // same score leave the current drawable in place.
        if (this.lastColor != color) {
            Drawable progressDrawable = new ClipDrawable(
                    new ColorDrawable(color), Gravity.START, ClipDrawable.HORIZONTAL);
            this.strengthBar.setProgressDrawable(progressDrawable);
            this.lastColor = color;
        }
    }

    public void updateConfirmIndicator() {
        String testedPass = confirmField.getState().text;
        // An empty confirmation is neutral grey rather than a mismatch. Otherwise exact equality
        // with the password text gives green and any difference gives red.
        if (testedPass.length() == 0) {
            confirmIndicator.setBackgroundColor(activity.getResources().getColor(R.color.colorGrey));
        }
        else if (testedPass.equals(passwordField.getState().text)) {
            confirmIndicator.setBackgroundColor(Color.rgb(113, 188, 96));
        }
        else {
            confirmIndicator.setBackgroundColor(Color.rgb(159, 3, 50));
        }

    }

    public void showRequirements() {
        // Once all five rules are met, the cloud is not reopened on focus.
        if (this.satisfiedCount < 5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }
            requirementsCloud.setVisibility(View.VISIBLE);
            container.requestLayout();
        }
    }


    /**
     * The flag is inverted: true means the rule is not met. The counter moves only when a row's
     * state actually changes, so repeated calls with the same state keep satisfiedCount within 0
     * to 5.
     */
    public void setRequirementState(RequirementRow row, boolean unsatisfied) {
        if (!unsatisfied) {
            if (!row.satisfied) {
                row.icon.setTogged(true);
                this.satisfiedCount++;
                row.satisfied = true;
                final ViewGroup view = row.rowView;
                // The row disappears one second later. satisfiedCount is read when the runnable
                // fires, so the cloud hides only if all five rules are still met at that moment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        if (satisfiedCount == 5) {
                            hideRequirements();
                        }
                    }
                }, 1000);
            }
        } else {
            if (row.satisfied) {
                row.icon.setTogged(false);
                this.satisfiedCount--;
                row.satisfied = false;
                // An unmet row becomes visible again at once, and the cloud reopens if it had been
                // hidden.
                row.rowView.setVisibility(View.VISIBLE);
                if (requirementsCloud.getVisibility() != View.VISIBLE) {
                    showRequirements();
                }
            }

        }
    }

    public void refresh() {
        setRequirementState(lowerCaseRow, !ruleSet.hasLowerCase());
        setRequirementState(upperCaseRow, !ruleSet.hasUpperCase());
        setRequirementState(specialCharRow, !ruleSet.hasSpecialCharacter());
        setRequirementState(numericRow, !ruleSet.hasNumber());
        // Before any text has been observed, the length row is forced unmet.
        if (this.currentText != null) {
            Logger.log("TEXT", "lenght: " + currentText.length());
            setRequirementState(lengthRow, !ruleSet.hasMinLength());
        } else {
            setRequirementState(lengthRow, true);
        }
        Logger.log("TEXT", "progress: " + satisfiedCount);
        // Colour and progress both follow the final satisfiedCount, after all five rows have been
        // updated.
        updateStrengthColor();
        strengthBar.setProgress(satisfiedCount);
    }

    /**
     * One inflated requirement line with a title and a toggle icon. satisfied mirrors the icon
     * state and guards the counter against double counting.
     */
    class RequirementRow {

        RelativeLayout rowView;
        TextView titleView;
        ToggleImageView icon;
        boolean satisfied = false;

        RequirementRow(String str) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflated without a parent; the cloud attaches it later through addView. If no
                // inflater service is returned, rowView, icon and titleView stay null.
                this.rowView = (RelativeLayout) inflater.inflate(R.layout.password_requirement_row, null);
                this.icon = (ToggleImageView) this.rowView.findViewById(R.id.iconImageView);

                this.titleView = (TextView) this.rowView.findViewById(R.id.titleTextView);
                this.titleView.setText(str);

            }
        }
    }

}
