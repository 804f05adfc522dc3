/*
 * Shows and edits the signed-in user's profile. Name, email and phone fields are filled from the
 * ProfileHelper singleton, and demographic fields come from a view model built from the account's
 * demographics. The toolbar Done action compares each editable field with its stored value and
 * sends the changes through ProfileUpdater. onCreateView wires the views and applies config and
 * SSO limits to the password and register buttons. It then loads a profile config that styles
 * those buttons, can reveal security-phone fields and appends plugin buttons. Static helpers run
 * the change-password dialog, and the avatar is replaced through camera or gallery pickers that
 * feed AvatarUpdater.
 */
package com.fenvaza.mallcomm.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.hbb20.CountryCodePicker;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.DensityUtils;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.ImagePicker;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.PasswordChecker;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.RegionHelper;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.MenuActions;
import com.fenvaza.mallcomm.SearchCentreActivity;
import com.fenvaza.mallcomm.api.managers.ConfigManager;
import com.fenvaza.mallcomm.auth.avatar.AvatarUpdater;
import com.fenvaza.mallcomm.auth.profile.ProfileUpdater;
import com.fenvaza.mallcomm.auth.profile.ProfileUpdater.FieldUpdate;
import com.fenvaza.mallcomm.databinding.ProfileFormBaseBinding;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.prelogin.fields.FieldFactory;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;
import com.fenvaza.mallcomm.prelogin.state.PreloginState;
import com.fenvaza.mallcomm.prelogin.state.RegistrationFlow;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.auth2.SsoManager;
import com.fenvaza.mallcomm.views.AvatarView;
import com.fenvaza.mallcomm.views.ToggleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View fields are null until onCreateView binds them. securityPhoneEditText and
 * securityPhonePicker stay null unless the profile config response turns the security fields on,
 * so every method touching them checks for null first.
 */
public class ProfileFragment extends BaseFragment {
    /**
     * Created with the fragment so it exists before any view does. onCreateView fills its fields
     * LiveData and saveProfile reads it back; a null value there makes saveProfile skip all
     * demographic updates.
     */
    private PreloginFieldsViewModel fieldsModel = new PreloginFieldsViewModel();
    private ProfileHelper profileHelper;
    private AvatarView avatarView;
    private Button passwordButton;
    private Button registerButton;
    /**
     * Starts false and is only changed by the show_security_fields option in the profile config
     * response. setupSecurityFields reads it right after the response has been applied.
     */
    private Boolean securityFieldsVisible = false;
    /**
     * Both texts come from the config response's lang object and are only shown when the security
     * section is made visible.
     */
    private String securityProfileTitle;
    private String securityProfileDetails;
    private LinearLayout profileLayoutContainer;
    private EditText nameEditText;
    private EditText surnameEditText;
    private EditText phoneEditText;
    private View phoneUnderline;
    private EditText emailEditText;
    private EditText securityPhoneEditText;
    private CountryCodePicker phonePicker;
    private CountryCodePicker securityPhonePicker;
    private TextView errorView;

    /**
     * Rebuilt on every saveProfile call, which clears it first so a second Done press does not
     * resend the updates of an earlier attempt.
     */
    private ArrayList<FieldUpdate> fieldUpdates = new ArrayList<>();

    /**
     * Static so any BaseActivity can host it; it returns at once for a null activity. The three
     * inputs are checked in a fixed order (old password, complexity, retype), and the first
     * failure sets an inline error, focuses that field and returns, so only one error is shown at
     * a time.
     */
    public static void showChangePasswordDialog(final BaseActivity activity) {
        if (activity == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_title_password);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.password_change, null);
        builder.setView(view);
        // The real handler is set after show(), so the dialog stays open on validation errors
        builder.setPositiveButton(R.string.regUpdate1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        // Cancel and dismiss are both called so any cancel listener runs before the window closes.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.cancel();
            dialog.dismiss();
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton only returns a button once the dialog is shown, which is why this line must
        // follow dialog.show(). A listener set this way does not close the dialog by itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view1 -> {
            // The fields are looked up inside the click so the text is read at the moment of
            // submitting, not when the dialog opened.
            final EditText oldField = view.findViewById(R.id.edit_old);
            final EditText newField = view.findViewById(R.id.edit_new);
            final EditText retypeField = view.findViewById(R.id.edit_retype);

            String oldText = oldField.getText()
                    .toString();
            String newText = newField.getText()
                    .toString();
            String retypeText = retypeField.getText()
                    .toString();

            // The old password is checked locally against the cached profile before any request is
            // made; a mismatch never reaches the server.
            if (isCurrentPassword(oldText)) {
                oldField.setError(null);
            } else {
                oldField.setError(activity.getString(R.string.error_incorrect_password));
                oldField.requestFocus();
                return;
            }

            if(PasswordChecker.isComplexEnough(newText)) {
                newField.setError(null);
            } else {
                newField.setError(activity.getString(R.string.password_complexity));
                newField.requestFocus();
                return;
            }

            // Exact, case-sensitive match: "Secret1!" and "secret1!" fail here even if both pass
            // the complexity check.
            if (newText.equals(retypeText)) {
                retypeField.setError(null);
            } else {
                retypeField.setError(activity.getString(R.string.password_does_not_match));
                retypeField.requestFocus();
                return;
            }

            // The request is asynchronous. The success dialog or error message appears from its
            // callback, after this dialog has already been closed by the lines below.
            try {
                ProfileUpdater.changePassword(activity, oldText, newText, response -> {
                    if (response.isSuccess()) {
                        ProfileFragment.showPasswordChangeResult(activity, true);
                    } else {
                        response.showErrorMessage(activity, activity.getString(R.string.password_changed_failure));
                    }
                });
            } catch (Exception ex) {
                // Errors raised while starting the request are only reported, and the dialog still
                // closes afterwards.
                MallcommApplication.reportException(ex);
            }
            dialog.cancel();
            dialog.dismiss();

        });
    }

    /**
     * Picks the success or failure message from the flag. Within this class it is only reached
     * with true; failures use the response's own error message instead.
     */
    public static void showPasswordChangeResult(final BaseActivity activity, boolean success) {
        if (activity == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(success ? R.string.password_changed_success : R.string.password_changed_failure);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.cancel();
            dialog.dismiss();
        });
        builder.create()
                .show();
    }

    /**
     * Any exception while reading the singleton's profile, such as a missing profile, yields
     * false, so the old password is treated as wrong. A null input is also false.
     */
    private static boolean isCurrentPassword(String oldPassword) {
        try {
            String existingPassword = ProfileHelper.getInstance().profile.password;
            return oldPassword != null && oldPassword.equals(existingPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Radius and stroke width are given in dp and converted with the application context, so this
     * works without a fragment or activity. The stroke is rounded to the nearest whole pixel by
     * adding 0.5 before truncating; if dpToPx turns 1 dp into 2.75 px, (int)(3.25) gives a 3 px
     * stroke.
     */
    public static Drawable createRoundedBackground(float radius, int backgroundColor, int strokeColor, float strokeWidth){
        // Initialize a new GradientDrawable instance
        GradientDrawable gd = new GradientDrawable();
        float radiusValue = DensityUtils.dpToPx(radius, MallcommApplication.getInstance());
        gd.setCornerRadius(radiusValue);
        gd.setColor(backgroundColor);
        float strokeWidthValue = DensityUtils.dpToPx(strokeWidth, MallcommApplication.getInstance());
        gd.setStroke((int)(strokeWidthValue + 0.5f),strokeColor);
        return gd;
    }

    /**
     * The validity flag the picker reports is passed straight to setTogged, so the icon changes
     * every time the typed number becomes valid or invalid.
     */
    public static CountryCodePicker.PhoneNumberValidityChangeListener createValidityListener(final ToggleImageView icon) {
        return icon::setTogged;
    }

    /**
     * The fill methods copy the cached profile into the views and skip views that have not been
     * bound.
     */
    public void fillEmailField() {
        if (emailEditText != null)
            emailEditText.setText(profileHelper.profile.email);
    }

    public void fillFirstNameField() {
        if (nameEditText != null)
            nameEditText.setText(profileHelper.profile.firstName);
    }

    public void fillLastNameField() {
        if (surnameEditText != null)
            surnameEditText.setText(profileHelper.profile.lastName);
    }

    @Override
    public String getTitle() {
        return MallcommApplication.getStringResource(R.string.fragment_title_my_profile);
    }

    @Override
    public String getAnalyticsName() {
        return MenuTarget.MY_PROFILE.getKey();
    }

    /**
     * An empty or null stored phone leaves the picker unchanged. setFullNumber lets the picker
     * split the country code from the carrier number.
     */
    public void fillPhoneField() {
        if (phonePicker != null && profileHelper.profile.phone != null && !profileHelper.profile.phone.isEmpty())
            phonePicker.setFullNumber(profileHelper.profile.phone);
    }

    /**
     * Refilling here puts the stored profile back into every field on each resume, so edits that
     * were never saved are replaced.
     */
    @Override
    public void onResume() {
        super.onResume();
        onShortPull();
        refreshAvatar();
    }

    /**
     * A no-op until the config response has created the security picker.
     */
    public void fillSecurityPhoneField() {
        if (securityPhonePicker != null && profileHelper.profile.securityPhone != null && !profileHelper.profile.securityPhone.isEmpty())
            securityPhonePicker.setFullNumber(profileHelper.profile.securityPhone);
    }

    /**
     * Only affects SSO users. When login is disabled the name, email and phone inputs are
     * disabled; addFieldUpdate and addPhoneUpdate skip disabled views, so these values are never
     * sent. The password button is always disabled and hidden for SSO users. onCreateView must
     * call this before it reads isEnabled on the two buttons.
     */
    public void applySsoRestrictions() {
        if (SsoManager.getInstance().isSsoForCurrentUser()) {
            if (SsoManager.getInstance().isLoginDisabled()) {
                nameEditText.setEnabled(false);
                surnameEditText.setEnabled(false);
                emailEditText.setEnabled(false);
                phoneEditText.setEnabled(false);
                phonePicker.setEnabled(false);
                phonePicker.setCcpClickable(false);
                // Picker content and underline are drawn in a translucent black so they look
                // disabled like the edit texts.
                phonePicker.setContentColor(Color.argb(97,0,0,0));
                phoneUnderline.setBackgroundColor(Color.argb(97,0,0,0));
                errorView.setText(MallcommApplication.getStringResource(R.string.sso_my_profile_update_not_allowed_message));
            }
            passwordButton.setVisibility(View.GONE);
            passwordButton.setEnabled(false);
            if (SsoManager.getInstance().isSignupDisabled()) {
                registerButton.setVisibility(View.GONE);
                registerButton.setEnabled(false);
            }
        }
    }

    /**
     * Hosted by the MainActivity singleton and skipped when it is null. The remove option is wired
     * and shown only when a local avatar file exists.
     */
    public void showAvatarOptions() {
        Activity activity = MainActivity.getInstance();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams")
            View view = inflater.inflate(R.layout.custom_avatar_dialog, null);
            builder.setView(view);

            TextView removeTextView = view.findViewById(R.id.removeImageTextView);
            TextView takePhotoTextView = view.findViewById(R.id.takePhotoTextView);
            TextView chooseTextView = view.findViewById(R.id.chooseTextView);
            AlertDialog alertDialog = builder.create();

            if (ProfileHelper.getInstance().getAvatarFile() != null) {
                removeTextView.setVisibility(View.VISIBLE);
                // The loading animation starts first. The local file is then deleted and
                // AvatarUpdater.removeAvatar is called, with the file re-read in case it changed
                // since the dialog opened.
                removeTextView.setOnClickListener(v -> {
                    avatarView.startLoadingAnimation();
                    File file = ProfileHelper.getInstance().getAvatarFile();
                    if (file != null) {
                        file.delete();
                    }

                    AvatarUpdater.removeAvatar(getContext());
                    alertDialog.dismiss();
                });
            }

            // The dialog is dismissed before the picker starts so it does not stay behind the
            // picker screen.
            chooseTextView.setOnClickListener(v -> {
                alertDialog.dismiss();
                openFileExplorer();
            });

            takePhotoTextView.setOnClickListener(v -> {
                alertDialog.dismiss();
                Logger.log("CAMERA", "open camera");
                openCamera();
            });

            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    /**
     * Only starts the avatar's loading animation.
     */
    public void clearAvatar() {
        avatarView.startLoadingAnimation();
    }

    /**
     * Called from the config callback after securityFieldsVisible and both texts have been set.
     * The edit text is registered with the picker before fillSecurityPhoneField, so the picker has
     * a number field when setFullNumber runs. The validity icon listener is attached last.
     */
    public void setupSecurityFields(View rootView) {
        if (securityFieldsVisible) {
            rootView.findViewById(R.id.security_profile_layout).setVisibility(View.VISIBLE);
            TextView title = rootView.findViewById(R.id.securityProfileTitle);
            TextView details = rootView.findViewById(R.id.securityProfileText);

            title.setText(securityProfileTitle);
            details.setText(securityProfileDetails);
            securityPhoneEditText = rootView.findViewById(R.id.securityPhoneEditText);
            securityPhoneEditText.setHintTextColor(MallcommApplication.getColorResource(R.color.colorGrey));
            securityPhonePicker = rootView.findViewById(R.id.ccp3);
            securityPhonePicker.registerCarrierNumberEditText(securityPhoneEditText);
            fillSecurityPhoneField();
            securityPhonePicker.setPhoneNumberValidityChangeListener(createValidityListener(rootView.findViewById(R.id.securityPhoneIcon)));
        }
    }

    /**
     * Done saves the form; every other action goes to the base fragment.
     */
    @Override
    public void handleAction(MenuActions.ToolbarAction action) {
        switch (action) {
            case Done:
                saveProfile();
                break;
            default:
                super.handleAction(action);
                break;
        }
    }

    /**
     * Also called from onResume. It refills all five fields from the cached profile; the
     * demographic fields are left to the view model.
     */
    @Override
    public void onShortPull() {
        fillFirstNameField();
        fillLastNameField();
        fillPhoneField();
        fillEmailField();
        fillSecurityPhoneField();
    }

    /**
     * Animations, long refresh and the empty-content state are all turned off for this screen.
     */
    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public boolean isLongRefreshable() {
        return false;
    }

    @Override
    public boolean isEmptyContent() {
        return false;
    }

    /**
     * Declaring Done as handled lets the toolbar offer it, and handleAction routes it to
     * saveProfile.
     */
    @Override
    public boolean canHandleAction(MenuActions.ToolbarAction action) {
        switch (action) {
            case Done:
                return true;
            default:
                return super.canHandleAction(action);
        }
    }

    /**
     * Collects one FieldUpdate per changed value. For example, a stored first name "Ann" with
     * "Anne" typed adds FieldUpdate("Ann", "Anne", FIRSTNAME), while unchanged fields add nothing.
     * With no updates it only navigates back.
     */
    public void saveProfile() {
        fieldUpdates.clear();

        addFieldUpdate(nameEditText, profileHelper.profile.firstName, ProfileUpdater.Field.FIRSTNAME);
        addFieldUpdate(surnameEditText, profileHelper.profile.lastName, ProfileUpdater.Field.LASTNAME);
        addFieldUpdate(emailEditText, profileHelper.profile.email, ProfileUpdater.Field.EMAIL);
        addPhoneUpdate(phonePicker, profileHelper.profile.phone, ProfileUpdater.Field.PHONE);
        addPhoneUpdate(securityPhonePicker, profileHelper.profile.securityPhone, ProfileUpdater.Field.SECURITYPHONE);

        // Unlike the text and phone fields, demographic fields are added without comparing them to
        // the stored value, so every known field in the model is included whenever the model holds
        // it.
        java.util.Collection<FormField> list = fieldsModel.getFields().getValue() == null ? null : fieldsModel.getFields().getValue().values();
        if (list != null) {
            for (FormField field : list) {
                // Field names outside these five are ignored and never sent.
                switch (field.getName()) {
                    case "gender":
                        fieldUpdates.add(new FieldUpdate(profileHelper.account.demographics.getGender(), field.getValue(), ProfileUpdater.Field.GENDER));
                        break;
                    case "dob":
                        fieldUpdates.add(new FieldUpdate(profileHelper.account.demographics.getDob(), field.getValue(), ProfileUpdater.Field.DOB));
                        break;
                    case "age_range":
                        fieldUpdates.add(new FieldUpdate(profileHelper.account.demographics.getAgeRange(), field.getValue(), ProfileUpdater.Field.AGE_RANGE));
                        break;

                    case "postcode":
                        fieldUpdates.add(new FieldUpdate(profileHelper.account.demographics.getPostcode(), field.getValue(), ProfileUpdater.Field.POSTCODE));
                        break;
                    case "activity":
                        fieldUpdates.add(new FieldUpdate(profileHelper.account.demographics.getActivity(), field.getValue(), ProfileUpdater.Field.ACTIVITY));
                        break;
                }
            }
        }

        // On success the screen closes through onBackPressed. On failure the response shows its
        // error and the screen stays open so the edits are kept.
        if (fieldUpdates.size() > 0) {
            final BaseActivity activity = getBaseActivity();
            if (activity != null) {
                ProfileUpdater.updateFields(
                        activity,
                        fieldUpdates,
                        response -> {
                            if (response.isSuccess()) {
                                activity.onBackPressed();
                            } else {
                                response.showError(activity);
                            }
                        });
            }
        } else {
            // Typed as ComponentActivity because onBackPressed is the only call needed here.
            final ComponentActivity activity = getBaseActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * Skips null or disabled fields and compares the exact text, so added spaces count as a
     * change. A null stored value with an empty field adds an update from null to "", because
     * "".equals(null) is false.
     */
    public void addFieldUpdate(EditText editField, String keyPoint, ProfileUpdater.Field field) {
        if (editField != null && editField.isEnabled() && !(editField.getText()
                .toString()
                .equals(keyPoint))) {
            fieldUpdates.add(new FieldUpdate(keyPoint, editField.getText()
                    .toString(),
                    field));
        }
    }

    /**
     * A null formatted number becomes "". The comparison uses the picker's formatted form, so a
     * stored number in any other format counts as changed even with the same digits. A null
     * original with an empty picker also adds an update from null to "".
     */
    public void addPhoneUpdate(CountryCodePicker phonePicker, String original, ProfileUpdater.Field field) {
        if (phonePicker != null && phonePicker.isEnabled()) {
            String value = phonePicker.getFormattedFullNumber();
            if (value == null)
                value = "";
            if (!(value.equals(original))) {
                fieldUpdates.add(new FieldUpdate(original, value, field));
            }
        }
    }

    /**
     * Order matters. The model is filled before the binding runs, the views are bound before the
     * SSO and config rules read their enabled state, and the config request goes last because its
     * callback uses those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProfileFormBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_profile, container, false);
        View rootView = binding.getRoot();

        profileHelper = ProfileHelper.getInstance();
        // The account's demographics become form fields here, so the layout has them when the
        // pending bindings run.
        fieldsModel.getFields().setValue(FieldFactory.create(profileHelper.account.demographics));

        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setVariable(8, fieldsModel);
        // Applies the bindings now instead of on the next frame, so bound views are filled before
        // the lookups below.
        binding.executePendingBindings();

        nameEditText = rootView.findViewById(R.id.nameEditText);
        surnameEditText = rootView.findViewById(R.id.surnameEditText);
        phoneEditText = rootView.findViewById(R.id.phoneEditText);
        phoneEditText.setHintTextColor(MallcommApplication.getColorResource(R.color.colorGrey));
        phonePicker = rootView.findViewById(R.id.ccp2);
        // The picker reads and writes the carrier number through this edit text, which is what
        // fillPhoneField and getFormattedFullNumber depend on.
        phonePicker.registerCarrierNumberEditText(phoneEditText);
        phoneUnderline = rootView.findViewById(R.id.phoneUnderline);
        emailEditText = rootView.findViewById(R.id.emailEditText);
        errorView = rootView.findViewById(R.id.sso_error_view);
        passwordButton = rootView.findViewById(R.id.passwordButton);
        // Enabled unless the app config disables the change-password target.
        passwordButton.setEnabled(!ConfigManager.getInstance().isDisabled(MenuTarget.CHANGE_PASSWORD));
        registerButton = rootView.findViewById(R.id.registerForAnotherStore);
        registerButton.setEnabled(ProfileHelper.canRegisterAnotherAccount());
        // Even when the helper allows another account, the button needs a logged-in session with a
        // selected centre.
        if (registerButton.isEnabled() && (!SessionManager.getInstance().isLoggedIn() || !SessionManager.getInstance().isCentreSelected())) {
            registerButton.setEnabled(false);
        }

        phonePicker.setPhoneNumberValidityChangeListener(createValidityListener(rootView.findViewById(R.id.phoneIcon)));

        // On compact screens both buttons stretch to the full width.
        if (DeviceUtils.isCompactScreen()) {
            registerButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            passwordButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Must run after the views above are bound and before the isEnabled checks below, because
        // it can disable both buttons.
        applySsoRestrictions();
        if(passwordButton.isEnabled()) {
            passwordButton.setVisibility(View.VISIBLE);
            passwordButton.setText(R.string.pref_title_password);
            // The dialog is hosted by the MainActivity singleton; the static method returns if
            // that is null.
            passwordButton.setOnClickListener(view -> ProfileFragment.showChangePasswordDialog(MainActivity.getInstance()));
        } else {
            passwordButton.setVisibility(View.GONE);
        }

        if(registerButton.isEnabled()) {
            registerButton.setVisibility(View.VISIBLE);
            registerButton.setText(R.string.pref_title_register_for_another_store);
            registerButton.setOnClickListener(view -> {
                BaseActivity activity = getBaseActivity();
                if (activity != null) {
                    // A boolean resource picks the flow. The newer one resets the prelogin state
                    // and starts registration from the current profile; otherwise the centre
                    // picker opens.
                    if (MallcommApplication.getBooleanResource(R.bool.new_login_registration_process)) {
                        PreloginState.reset();
                        RegistrationFlow.handleSessionResult(activity, ProfileHelper.getInstance().profile);
                    } else {
                        SearchCentreActivity.openCentrePicker(activity);
                    }
                }
            });
        } else {
            registerButton.setVisibility(View.GONE);
        }

        avatarView = rootView.findViewById(R.id.profile_image);
        avatarView.setOnClickListener(view -> showAvatarOptions());

        // Keep visible buttons hidden until the profile config has loaded
        if (passwordButton.getVisibility() != View.GONE) {
            passwordButton.setVisibility(View.INVISIBLE);
        }

        if (registerButton.getVisibility() != View.GONE) {
            registerButton.setVisibility(View.INVISIBLE);
        }

        // The callback captures rootView and inflater and changes views directly. Whatever the
        // outcome, it ends by revealing or hiding the two buttons that were made invisible above.
        ApiEndpoints.AppConfig.getMyProfileConfig()
                .enqueue(response -> {
                    int defaultBackgroundColour = MallcommApplication.getColorResource(R.color.profileButtonBackgroundColour);
                    int defaultForegroundColour = MallcommApplication.getColorResource(R.color.profileButtonForegroundColour);
                    profileLayoutContainer = rootView.findViewById(R.id.profile_layout_container);
                    // A failed or empty response skips all styling, the security section and the
                    // extra buttons, but still reaches the visibility steps at the end.
                    if (response.isSuccess() && response.getResultObject() != null) {
                        if (response.getResultObject().has("options")) {
                            JSONObject options = JsonUtils.getObject(response.getResultObject(),"options");
                            if (options != null) {
                                // Read before setupSecurityFields runs below; without an options
                                // object the flag keeps its earlier value.
                                securityFieldsVisible = JsonUtils.getBoolean(options, "show_security_fields");
                                JSONObject changePassword = JsonUtils.getObject(options, "change_your_password");
                                // Styling only applies to buttons still enabled. Each missing
                                // colour key falls back to the resource default, and every button
                                // gets a 25 dp corner radius with a 1 dp outline.
                                if (changePassword != null && passwordButton.isEnabled()) {
                                    int backgroundColour = JsonUtils.getColour(changePassword, "background_colour", defaultBackgroundColour);
                                    int outlineColour = JsonUtils.getColour(changePassword, "outline_colour", defaultForegroundColour);
                                    int textColour = JsonUtils.getColour(changePassword, "text_colour", defaultForegroundColour);
                                    passwordButton.setBackgroundDrawable(createRoundedBackground(25.0f, backgroundColour, outlineColour, 1.0f));
                                    passwordButton.setTextColor(textColour);
                                }
                                JSONObject registerForAnotherStore = JsonUtils.getObject(options, "register_for_another_store");
                                if (registerForAnotherStore != null && registerButton.isEnabled()) {
                                    int backgroundColour = JsonUtils.getColour(registerForAnotherStore, "background_colour", defaultBackgroundColour);
                                    int outlineColour = JsonUtils.getColour(registerForAnotherStore, "outline_colour", defaultForegroundColour);
                                    int textColour = JsonUtils.getColour(registerForAnotherStore, "text_colour", defaultForegroundColour);
                                    registerButton.setBackgroundDrawable(createRoundedBackground(25.0f, backgroundColour, outlineColour, 1.0f));
                                    registerButton.setTextColor(textColour);
                                }
                            }
                        }
                        JSONObject lang = JsonUtils.getObject(response.getResultObject(), "lang");
                        if (lang != null) {
                            securityProfileTitle = JsonUtils.getString(lang, "security_profile_title");
                            securityProfileDetails = JsonUtils.getString(lang, "security_profile_details");
                        }

                        setupSecurityFields(rootView);

                        // Each entry becomes an inflated button appended to
                        // profile_layout_container after its existing children, in array order.
                        JSONArray buttons = JsonUtils.getArray(response.getResultObject(), "buttons");
                        if (buttons != null) {
                            for (int i = 0; i < buttons.length(); i++) {
                                JSONObject button = JsonUtils.getArrayItem(buttons, i);
                                if (button != null) {
                                    String label = JsonUtils.getString(button, "label");
                                    String url = JsonUtils.getString(button, "url");
                                    String action = JsonUtils.getString(button, "action_type");
                                    int backgroundColour = JsonUtils.getColour(button, "background_colour", defaultBackgroundColour);
                                    int outlineColour = JsonUtils.getColour(button, "outline_colour", defaultForegroundColour);
                                    int textColour = JsonUtils.getColour(button, "text_colour", defaultForegroundColour);


                                    // A DELETE_ME action with no URL gets a plugin URL built from
                                    // the current region's country code.
                                    if (url.isEmpty() && action.equals("DELETE_ME")) {
                                        url = RegionHelper.getInstance().getCountryCode().buildPluginUrl("delete-my-profile");
                                    }

                                    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.button_my_profile, profileLayoutContainer, false);
                                    profileLayoutContainer.addView(view);
                                    Button customButton = view.findViewById(R.id.profileButton);
                                    // The button is wrapped as a plugin Category so
                                    // AppHelper.openCategory can open it like a menu item. The id
                                    // is -1 and the entry is always enabled.
                                    Category category = new Category();
                                    category.title = label;
                                    category.url = url;
                                    category.setSegueType(SegueType.segue_plugin);
                                    category.id = -1;
                                    category.enabled = true;

                                    if (DeviceUtils.isCompactScreen()) {
                                        customButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    }
                                    customButton.setText(category.title);
                                    customButton.setTextColor(textColour);
                                    customButton.setGravity(Gravity.CENTER);
                                    customButton.setBackgroundDrawable(createRoundedBackground(25.0f, backgroundColour, outlineColour, 1.0f));
                                    // Each click builds a fresh ClickEvent and uses the clicked
                                    // view's context.
                                    customButton.setOnClickListener(v -> {
                                        Context context = v.getContext();
                                        ClickEvent event = new ClickEvent();
                                        AppHelper.openCategory(context, null, category, event);
                                    });
                                }
                            }
                        }
                    }
                    // The password button is revealed whether or not the config loaded; GONE means
                    // it was ruled out earlier.
                    if (passwordButton.getVisibility() != View.GONE) {
                        passwordButton.setVisibility(View.VISIBLE);
                    }

                    if (registerButton.getVisibility() != View.GONE) {
                        // A second whitelabel check decides the register button's final state. If
                        // the key is missing, optBoolean defaults to true and the button shows.
                        ApiEndpoints.AppConfig.getWhitelabelConfig("register_for_another_store_enabled")
                                .enqueue(router1 -> {
                                    if (router1.isSuccess() && router1.getResultObject() != null) {
                                        if (JsonUtils.optBoolean(router1.getResultObject(), "register_for_another_store_enabled", true)) {
                                            registerButton.setVisibility(View.VISIBLE);
                                        } else {
                                            registerButton.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // The button is still INVISIBLE at this point, so a failed
                                        // request always ends with it hidden.
                                        if (registerButton.getVisibility() != View.VISIBLE) {
                                            registerButton.setVisibility(View.GONE);
                                        }
                                    }
                                });
                    }
                });

        return rootView;
    }

    /**
     * Captures a PNG at quality 100 with 512 as the size argument. Fragment updates resume when
     * picking starts; a null URL stops them, and a URL is uploaded through AvatarUpdater. A
     * failure only reports the exception.
     */
    public void openCamera() {
        BaseActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.startImageCapture(Bitmap.CompressFormat.PNG, 100, 512, new ImagePicker.ImagePickerCallback() {
                @Override
                public void onPickStarted() {
                    MallcommApplication.log("Avatar", "openCamera() - onPreExecute");
                    MainActivity.getInstance().resumeFragmentUpdates();
                }

                @Override
                public void onPickSuccess(String url) {
                    if (url != null) {
                        MallcommApplication.log("Avatar", "openCamera() - onResult - ExecuteSetAvatar");
                        AvatarUpdater.uploadAvatar(MainActivity.getInstance(), url);
                    } else {
                        MallcommApplication.log("Avatar", "openCamera() - onResult - (null)");
                        MainActivity.getInstance().stopFragmentUpdates();
                    }
                }

                @Override
                public void onPickFailed(Exception ex) {
                    MallcommApplication.log("Avatar", "openCamera() - onException");
                    MallcommApplication.reportException(ex);
                }
            });
        }
    }

    /**
     * Same flow as openCamera, but the image comes from startImageCrop instead of the camera.
     */
    public void openFileExplorer() {
        BaseActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.startImageCrop(Bitmap.CompressFormat.PNG, 100, 512, new ImagePicker.ImagePickerCallback() {
                @Override
                public void onPickStarted() {
                    MallcommApplication.log("Avatar", "openFileExplorer() - onPreExecute");
                    MainActivity.getInstance().resumeFragmentUpdates();
                }

                @Override
                public void onPickSuccess(String url) {
                    if (url != null) {
                        MallcommApplication.log("Avatar", "openFileExplorer() - onResult - ExecuteSetAvatar");
                        AvatarUpdater.uploadAvatar(MainActivity.getInstance(), url);
                    } else {
                        MallcommApplication.log("Avatar", "openFileExplorer() - onResult - (null)");
                        MainActivity.getInstance().stopFragmentUpdates();
                    }
                }

                @Override
                public void onPickFailed(Exception ex) {
                    MallcommApplication.log("Avatar", "openFileExplorer() - onException");
                    MallcommApplication.reportException(ex);
                }
            });
        }
    }


    /**
     * Called from onResume; avatarView must already be bound by onCreateView.
     */
    public void refreshAvatar() {
        avatarView.refresh();
    }
}
