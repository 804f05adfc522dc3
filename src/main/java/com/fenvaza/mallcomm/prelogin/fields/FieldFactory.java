/*
 * Builds the registration and profile form fields under the names the API expects, with hints and
 * errors taken from string resources. Some factories add validators or set fields optional. The
 * create method also fills the profile fields from an account's demographic answers.
 */
package com.fenvaza.mallcomm.prelogin.fields;

import android.app.DatePickerDialog;
import android.view.View;

import com.fenvaza.mallcomm.Helpers.EmailValidator;
import com.fenvaza.mallcomm.Helpers.PasswordChecker;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.stream.Account;
import com.mallcommapp.klepierre.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Builds the form fields of the registration and profile screens, each under the name the API
 * and the layouts use (firstname, lastname, dob, gender, age_range, postcode, activity,
 * password_new, password_confirm, agree_to_policies, marketing).
 */
public class FieldFactory {

    /**
     * This shortens the many string-resource lookups in this class.
     */
    private static String string(int id) {
        return MallcommApplication.getStringResource(id);
    }

    public static FormField createNameField() {
        return new FormField("firstname", FormField.Type.Text, string(R.string.hint_first_name), string(R.string.error_first_name));
    }

    public static FormField createSurnameField() {
        return new FormField("lastname", FormField.Type.Text, string(R.string.hint_last_name), string(R.string.error_last_name));
    }

    /** The e-mail address a new account signs in with. */
    public static FormField createEmailAddressField() {
        FormField field = new FormField("email", FormField.Type.Email, string(R.string.email), string(R.string.error_invalid_email));
        // The address must pass EmailValidator.isValid to be valid.
        field.addValidator(EmailValidator::isValid);
        return field;
    }

    /**
     * The date of birth, picked in a date dialog and sent as yyyy-mm-dd. Optional, as the gender:
     * the profile screen lists both, but its binding (PreloginRegisterProfileBinding) shows only firstname,
     * lastname, phone and local; the details screen's binding shows dob and gender.
     */
    public static FormField createBirthdayField() {
        // Tapping the field runs pickDate, which writes the picked date into the field's text.
        FormField field = new ActionField("dob", string(R.string.hint_birthday), string(R.string.error_birthday), FieldFactory::pickDate);
        field.setRequired(false);
        return field;
    }

    /**
     * Opens the picker at the stored date when it reads as three numeric parts, and otherwise at
     * today.
     */
    private static void pickDate(ActionField field, View view) {
        Calendar calendar = Calendar.getInstance();
        String value = field.getValue();
        String[] parts = value.split("-");
        // An empty value splits into one part, so the picker starts at today.
        if (parts.length == 3) {
            try {
                // Calendar months are zero-based, so "1990-07-15" sets month 6. A part that fails
                // to parse throws before set runs, so the calendar stays at today.
                calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (NumberFormatException ignored) {
                // not a stored date: start from today
            }
        }
        // The picker also reports a zero-based month, so year 1990, month 6, day 5 is written as
        // "1990-07-05"; Locale.US keeps the digits ASCII.
        DatePickerDialog dialog = new DatePickerDialog(view.getContext(), (picker, year, month, day) ->
                field.getText().setValue(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after today cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    public static FormField createGenderField() {
        // The labels are localized, but the values sent are the fixed strings "male", "female" and
        // "other".
        ChoiceOption[] options = {
                new ChoiceOption(string(R.string.gender_male), "male"),
                new ChoiceOption(string(R.string.gender_female), "female"),
                new ChoiceOption(string(R.string.gender_other), "other")
        };
        // Single choice, so each pick replaces the previous one.
        FormField field = new ChoiceField("gender", string(R.string.hint_gender), options, false);
        field.setRequired(false);
        return field;
    }

    private static FormField createAgeRangeField() {
        // Each range is both the label and the value sent.
        String[] ranges = {"16-24", "25-34", "35-44", "45-54", "55-64", "65+"};
        ChoiceOption[] options = new ChoiceOption[ranges.length];
        for (int i = 0; i < ranges.length; i++)
            options[i] = new ChoiceOption(ranges[i], ranges[i]);
        return new ChoiceField("age_range", string(R.string.hint_age_range), options, false);
    }

    private static FormField createPostcodeField() {
        return new FormField("postcode", FormField.Type.Postcode, string(R.string.hint_postcode), string(R.string.error_postcode));
    }

    private static FormField createActivityField() {
        // The empty description means ticking asks for no confirmation, and there is no validator.
        return new ConfirmableField("activity", FormField.Type.Checkbox, string(R.string.hint_activity), "", null);
    }

    public static FormField createPasswordField() {
        FormField field = new FormField("password_new", FormField.Type.Password, string(R.string.hint_password), string(R.string.password_complexity));
        // The password must pass PasswordChecker.isComplexEnough.
        field.addValidator(PasswordChecker::isComplexEnough);
        return field;
    }

    /** Valid when it repeats the password; PasswordStrengthMeter adds that check. */
    public static FormField createConfirmPasswordField() {
        // No validator is added here.
        return new FormField("password_confirm", FormField.Type.Password, string(R.string.hint_confirm_password), string(R.string.password_does_not_match));
    }

    /** The required tick that accepts the terms and the privacy policy. */
    public static ConfirmableField createPolicyField() {
        // no description, so ticking asks no confirmation; the refusal still needs its message
        return new ConfirmableField("agree_to_policies", FormField.Type.Checkbox, string(R.string.reg_question_agree_to_terms), "", null) {
            // The empty description is also this field's error text, so the warning is supplied
            // here instead and returned whatever the state.
            @Override
            public CharSequence getError() {
                return string(R.string.terms_warning);
            }
        };
    }

    /** The optional tick for marketing e-mails. */
    public static ConfirmableField createEmailField() {
        // This method builds the marketing tick even though its name mentions email; the field is
        // optional, so leaving it unticked still passes check.
        ConfirmableField field = new ConfirmableField("marketing", FormField.Type.Checkbox, string(R.string.reg_question_marketing_emails), "", null);
        field.setRequired(false);
        return field;
    }

    /** The optional extra details screen: postcode, date of birth, gender and activity. */
    public static List<FormField> createDetailsFields() {
        // The list is copied into an ArrayList so it can grow, unlike the fixed-size
        // Arrays.asList. Every field is then made optional, including postcode and activity, which
        // are not set that way at creation.
        List<FormField> fields = new ArrayList<>(Arrays.asList(createPostcodeField(), createBirthdayField(), createGenderField(), createActivityField()));
        for (FormField field : fields)
            field.setRequired(false);
        return fields;
    }

    /** The profile screen's demographic fields, filled with the account's answers. */
    public static HashMap<String, FormField> create(Account.Demographics demographics) {
        HashMap<String, FormField> fields = new HashMap<>();
        // These casts hold because createGenderField and createAgeRangeField build ChoiceFields.
        ChoiceField gender = (ChoiceField) createGenderField();
        // If the stored answer matches no option, or is null, nothing is picked.
        gender.selectValue(demographics.getGender());
        ChoiceField ageRange = (ChoiceField) createAgeRangeField();
        ageRange.selectValue(demographics.getAgeRange());
        FormField dob = createBirthdayField();
        // The stored date goes into the text as it is, and pickDate later reads that same text.
        dob.getText().setValue(demographics.getDob());
        FormField postcode = createPostcodeField();
        postcode.getText().setValue(demographics.getPostcode());
        FormField activity = createActivityField();
        // Only the stored value "1" ticks the field.
        activity.getChecked().setValue("1".equals(demographics.getActivity()));
        // Each field is made optional and keyed by its own name, for example "gender" or
        // "age_range".
        for (FormField field : Arrays.asList(gender, ageRange, dob, postcode, activity)) {
            field.setRequired(false);
            fields.put(field.getName(), field);
        }
        return fields;
    }
}
