/*
 * Runs a registration screen that collects name, phone, email and a store choice, then takes the
 * user through terms acceptance, a password screen, a background profile submit and policy
 * acceptance before opening MainActivity. An integer mode from the launching intent sets the path:
 * 1 pre-fills from the session and drops the store picker, 2 hides the inputs and reuses the
 * session's details, and 0 clears the session profile id. Outside mode 1 the store list loads on a
 * background task, and the picker is refiltered by email domain as the user types. State shared
 * across the tasks and result callbacks lives in registrationState and the two Policy objects. A
 * non-null progressDialog marks the screen busy and blocks a second submit.
 */
package com.fenvaza.mallcomm.Registration;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AlertDialogs;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.EmailValidator;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.Helpers.ToolbarHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Analytics;
import com.fenvaza.mallcomm.Policies.PolicyActivity;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.api.response.StoreResponse;
import com.fenvaza.mallcomm.stream.Account;
import com.fenvaza.mallcomm.stream.SpinnerOptions;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.auth2.SsoManager;
import com.fenvaza.mallcomm.profile.ProfileFragment;
import com.fenvaza.mallcomm.views.ToggleImageView;

import java.util.HashSet;
import java.util.List;

public class RegisterActivity extends AppCompatActivity
{
	/**
	 * Set only when a font flag is enabled; while it is null the spinner adapter leaves its rows
	 * in the default typeface.
	 */
	Typeface customTypeface;

	/**
	 * findViewById can return null, so every use of this view checks it first.
	 */
	TextView ssoErrorView;

	EditText firstNameInput;
	EditText lastNameInput;
	ViewGroup phoneLayout;
	EditText phoneInput;
	EditText emailInput;

	/**
	 * Holds the mode, the ids and the values gathered at submit; the background tasks read from
	 * it.
	 */
	RegistrationState registrationState;

	// data
	StoreResponse storeData = null;
	/**
	 * The filtered list currently bound to the spinner; spinner position n maps to stores index n
	 * - 1.
	 */
	StoreResponse currentStoreData = null;
	CheckBox marketingOptIn;
	/**
	 * Lets the selection be found by name when the spinner is rebuilt with a different filter.
	 */
	String selectedLocalName = "";
	MySpinner storeSpinner;
	CountryCodePicker countryCodePicker;
	/**
	 * Non-null only while a progress dialog is up; isProgressShowing reads this to ignore repeat
	 * taps.
	 */
	ProgressDialog progressDialog;
	/**
	 * Both policies are created in loadStoreData, so they stay null in mode 1.
	 */
	Policy termsDocument;
	Policy privacyPolicyDocument;
	TextView registerButton;
	/**
	 * Filled only in mode 2 and compared with the chosen centre to decide whether the terms step
	 * can be skipped.
	 */
	Account existingProfile = null;

	/**
	 * onCreate reads the mode extra and loadStoreData reads the centre extra; values of 0 or below
	 * leave the defaults of mode 0 and centre 0.
	 */
	public static void launch(Context context, int mode, int centreId)
	{
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("centreid", centreId);
		context.startActivity(intent);
	}

	/**
	 * Fetches the organisation for the current centre id, then loads both policies on the same
	 * background thread, so their text is ready before onStoresLoaded asks hasPolicyText.
	 */
	private class LoadStoresTask extends AsyncTask<String, Void, ApiResponse>
	{
		@Override
		protected ApiResponse doInBackground(String... strings)
		{
			try
			{
				ApiResponse<StoreResponse> response = ApiEndpoints.Organisations.getOrganisation(registrationState.ids.centreId).execute();
				if (response.isSuccess())
				{
					Object object = response.getValue();
					if (object instanceof StoreResponse)
					{
						StoreResponse storeResponse = (StoreResponse) object;
						// Only a positive centre id from the server replaces the requested one;
						// e.g. launched with centre 0 and answered with 12, the ids become 12 and
						// the policies load for 12.
						if (storeResponse.centreId > 0)
						{
							registrationState.ids.centreId = storeResponse.centreId;
						}
					}
					// The policies load only on a successful response, after the centre id has
					// been settled.
					if (termsDocument != null)
					{
						termsDocument.load(RegisterActivity.this, registrationState.ids);
					}
					if (privacyPolicyDocument != null)
					{
						privacyPolicyDocument.load(RegisterActivity.this, registrationState.ids);
					}
				}
				// A failed response is returned as-is so onPostExecute can show its error; null
				// means an exception was caught.
				return response;
			}
			catch (Exception e)
			{
				MallcommApplication.reportException(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ApiResponse apiResponse)
		{
			try
			{
				if (apiResponse != null)
				{
					if (apiResponse.isSuccess())
					{
						Object object = apiResponse.getValue();
						if (object instanceof StoreResponse)
						{
							onStoresLoaded((StoreResponse) object);
						}
					}
					else
					{
						// The listener passed here finishes the activity, so a failed store load
						// does not leave the form open.
						apiResponse.showErrorWith(RegisterActivity.this, (dialog, which) -> finish());
					}
				}
				else
				{
					// Null comes only from a caught exception, and the activity closes without a
					// message.
					finish();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Runs on every branch to close the dialog opened by loadStoreData.
			dismissProgress();
		}
	}

	/**
	 * Submits the gathered profile, logs in with the result, and restores the previous centre,
	 * local and role ids if the login fails.
	 */
	@SuppressLint("CommitPrefEdits")
	private class SetupProfileTask extends AsyncTask<Void, Void, ApiResponse>
	{
		@Override
		protected ApiResponse doInBackground(Void... voids)
		{
			Logger.log("RegisterActivity", "SetupProfile.doInBackground()");
			try
			{
				String url = "";
				// The "profiles/set/" request, which alone carries old_email, is used when a
				// profile id already exists outside mode 2; otherwise "profiles/setup/" is used.
				if (AppHelper.getProfileId() > 0 && registrationState.mode != 2)
				{
					// The password is passed through AppHelper.md5 and AppHelper.sha256Base64
					// rather than sent as entered.
					url = new AppHelper(RegisterActivity.this).buildUrlFor(registrationState.ids, "profiles/set/", "firstname=" + registrationState.firstName, "lastname=" + registrationState.lastName, "phone=" + registrationState.phone, "email=" + registrationState.email, "password=" + AppHelper.md5(RegisterActivity.this.registrationState.password), "password_sha=" + AppHelper.sha256Base64(registrationState.password), "old_email=" + registrationState.oldEmail, "marketing=" + registrationState.marketing);
				}
				else
				{
					url = new AppHelper(RegisterActivity.this).buildUrlFor(registrationState.ids, "profiles/setup/", "firstname=" + registrationState.firstName, "lastname=" + registrationState.lastName, "phone=" + registrationState.phone, "email=" + registrationState.email, "password=" + AppHelper.md5(RegisterActivity.this.registrationState.password), "password_sha=" + AppHelper.sha256Base64(registrationState.password), "marketing=" + registrationState.marketing);
				}
				ApiResponse response = JsonUtils.request(url, false);
				if (response.isSuccess())
				{
					// The old ids are read before being overwritten so they can be put back;
					// commit() writes synchronously, so the new ids are stored before handleLogin
					// runs.
					SharedPreferences userPrefs = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
					int cachedCentreId = userPrefs.getInt("centreid", 0);
					int cachedLocalId = userPrefs.getInt("localid", 0);
					int cachedRoleId = userPrefs.getInt("roleid", 0);
					SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
					userPrefsEditor.putInt("centreid", registrationState.ids.centreId);
					userPrefsEditor.putInt("localid", registrationState.ids.localId);
					userPrefsEditor.putInt("roleid", registrationState.ids.roleId);
					userPrefsEditor.commit();
					Boolean loggedIn = new AppHelper(RegisterActivity.this).handleLogin(registrationState.email, registrationState.password, response.getResultObject());
					Logger.log("loggedIn", String.valueOf(loggedIn));
					// A failed login returns null, which makes onPostExecute show the terms
					// warning rather than a server error.
					if (loggedIn)
					{
						return response;
					}
					else
					{
						SharedPreferences.Editor editor = userPrefs.edit();
						editor.putInt("centreid", cachedCentreId);
						editor.putInt("localid", cachedLocalId);
						editor.putInt("roleid", cachedRoleId);
						editor.commit();
						return null;
					}
				}
				else
				{
					return response;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ApiResponse apiResponse)
		{
			if (apiResponse != null)
			{
				if (apiResponse.isSuccess())
				{
					// Success chains into policy acceptance, which itself finishes this activity
					// when it succeeds.
					new PolicyAcceptTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				{
					apiResponse.showError(RegisterActivity.this);
				}
			}
			else
			{
				// Prevents showing a dialog over an activity that is already closing.
				if (!isFinishing())
				{
					Dialog alert = AlertDialogs.showOkAlert(RegisterActivity.this, R.string.alert_title_sorry, R.string.terms_warning, true, true, false);
					if (alert != null)
					{
						alert.show();
					}
				}
			}
			dismissProgress();
		}

		public SetupProfileTask()
		{
		}
	}

	/**
	 * Accepts the terms document and then, only if that succeeded, the privacy policy when it has
	 * text and its box was ticked.
	 */
	private class PolicyAcceptTask extends AsyncTask<String, Void, PolicyResult>
	{
		/**
		 * Copied from the checkbox in onPreExecute on the UI thread so doInBackground does not
		 * touch views.
		 */
		boolean privacyChecked = false;

		@Override
		protected PolicyResult doInBackground(String... strings)
		{
			// Starts at Success, so with no documents to accept the task reports success; e.g.
			// terms null and privacy without text gives Success and MainActivity opens.
			PolicyResult result = PolicyResult.Success;
			if (termsDocument != null)
			{
				result = termsDocument.accept(RegisterActivity.this);
			}
			// Skipped when the terms failed, so a failure result always comes from the first step
			// that failed.
			if (result == PolicyResult.Success && privacyPolicyDocument != null && privacyPolicyDocument.hasPolicyText() && privacyChecked)
			{
				result = privacyPolicyDocument.accept(RegisterActivity.this);
			}
			return result;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			privacyChecked = ((CheckBox) findViewById(R.id.privacy_policy_check_box)).isChecked();
		}

		@Override
		protected void onPostExecute(PolicyResult policyResult)
		{
			if (policyResult == PolicyResult.Success)
			{
				Analytics.flush();
				MainActivity.start(RegisterActivity.this);
				finish();
			}
			else
			{
				// Any non-success result offers retry; retry starts a new task instance because an
				// AsyncTask runs only once, and cancel leaves the user on this screen.
				AlertDialogs.showNoInternetCancelRetry(RegisterActivity.this, new AlertDialogs.CancelRetryListener()
				{
					@Override public void onCancel()
					{
					}

					@Override public void onRetry()
					{
						new PolicyAcceptTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
			}
			dismissProgress();
		}

	}

	/**
	 * Submits only when a non-empty password is known; otherwise it opens the password screen
	 * under request code 3, whose result calls back here through onActivityResult.
	 */
	private void continueRegistration()
	{
		String password = registrationState.password;
		if (password != null && password.length() > 0)
		{
			showProgress(null, getString(R.string.please_wait));
			new SetupProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			PasswordActivity.start(RegisterActivity.this, 3);
		}
	}

	/**
	 * Returns error keys that registerGo maps to messages; name and email are checked only in
	 * modes 0 and 1, because mode 2 hides those inputs.
	 */
	public HashSet<String> collectErrors()
	{
		HashSet<String> errors = new HashSet<>();

		if (registrationState.mode == 0 || registrationState.mode == 1)
		{
			if (firstNameInput.getText().toString().trim().equals(""))
			{
				errors.add("firstname");
			}

			if (lastNameInput.getText().toString().trim().equals(""))
			{
				errors.add("lastname");
			}

			if (!EmailValidator.isValid(emailInput.getText().toString().trim()))
			{
				errors.add("email");
			}
		}

		// Both ids must be positive in every mode; e.g. leaving the picker on "please choose" sets
		// localId to 0 and adds "store".
		if (registrationState.ids.centreId <= 0 || registrationState.ids.localId <= 0)
		{
			errors.add("store");
		}

		// The box is required only when the policy has text, the same condition under which
		// refreshStoreSpinnerLayout shows it.
		if (privacyPolicyDocument != null && privacyPolicyDocument.hasPolicyText() && !((CheckBox) findViewById(R.id.privacy_policy_check_box)).isChecked())
		{
			errors.add("privacyPolicy");
		}

		Logger.log("ERRORS", String.valueOf(errors.size()));

		return errors;
	}

	/**
	 * Returns false and hides the register button when the email belongs to an SSO account;
	 * returns true otherwise, and when SSO is off it changes no views.
	 */
	public boolean updateSsoState()
	{
		SsoManager ssoManager = SsoManager.getInstance();
		if (ssoManager.isSsoEnabled())
		{
			// emails handled by SSO cannot register here
			if (ssoManager.isSsoAccount(getEmail()))
			{
				if (ssoErrorView != null)
				{
					ssoErrorView.setText(MallcommApplication.getStringResource(R.string.sso_registration_not_allowed_error));
					ssoErrorView.setVisibility(View.VISIBLE);
				}

				registerButton.setVisibility(View.GONE);
				return false;
			}
			else
			{
				if (ssoErrorView != null)
				{
					ssoErrorView.setText("");
					ssoErrorView.setVisibility(View.GONE);
				}
				registerButton.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}

	public void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Returns the text untrimmed, unlike collectErrors, which trims before validating.
	 */
	public String getEmail()
	{
		return emailInput.getText().toString();
	}

	public String getEmailDomain()
	{
		try
		{
			String email = getEmail();
			return email.substring(email.indexOf("@") + 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * True from showProgress until dismissProgress.
	 */
	public boolean isProgressShowing()
	{
		return progressDialog != null;
	}

	/**
	 * Resets the centre id to 0, takes the intent's centre id only if positive, builds new policy
	 * objects and starts the load; the dialog is closed in the task's onPostExecute.
	 */
	public void loadStoreData()
	{
		showProgress(getString(R.string.please_wait), getString(R.string.fetching_data));

		registrationState.ids.centreId = 0;

		termsDocument = new Policy(Policy.PolicyType.TermsAndConditions);

		privacyPolicyDocument = new Policy(Policy.PolicyType.PrivacyPolicy);

		if (getIntent().getExtras() != null)
		{
			if (getIntent().getExtras().getInt("centreid", 0) > 0)
			{
				registrationState.ids.centreId = getIntent().getExtras().getInt("centreid", 0);
				Logger.log("REGISTER", "centreid: " + registrationState.ids.centreId);
			}
		}

		Logger.log("REGISTER", "get stores()");
		new LoadStoresTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, registrationState.ids.centreId + "");
	}

	/**
	 * Called after the store load, from the email debounce and on spinner clicks; it re-checks SSO
	 * and rebuilds the list filtered by the email's domain.
	 */
	public void refreshStoreSpinner()
	{
		updateSsoState();
    if (storeData != null)
    {
      populateStoreSpinner(storeData.filterByDomain(getEmailDomain()));
    }
	}

	/**
	 * Position 0 of the names is treated as the please_choose placeholder; the item listener in
	 * onCreate relies on that offset.
	 */
	public void populateStoreSpinner(StoreResponse storeResponse)
	{
		try
		{
			currentStoreData = storeResponse;
			List<String> centreNames = SpinnerOptions.buildNames(storeResponse.stores, MallcommApplication.getStringResource(R.string.please_choose), "");

			// Both the closed view and each dropdown row get customTypeface when one is set.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, centreNames)
			{
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent)
				{
					View v = super.getDropDownView(position, convertView, parent);
					TextView tv = (TextView) v;
					if (customTypeface != null)
					{
						tv.setTypeface(customTypeface);
					}
					return v;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					TextView tv = (TextView) super.getView(position, convertView, parent);
					if (customTypeface != null)
					{
						tv.setTypeface(customTypeface);
					}
					return tv;
				}
			};

			storeSpinner.setAdapter(adapter);

			storeSpinner.setTitle("");
			storeSpinner.setEnabled(true);
			storeSpinner.setEnabled(true);
			storeSpinner.setPositiveButton(getString(R.string.action_close_dialog));

			int selected = 0;
			// Two names means the placeholder plus one store, so that store is preselected; e.g. a
			// domain that matches one store selects position 1.
			if (centreNames.size() == 2)
			{
				// set the only available option, and don't show the text
				selected = 1;
			}
			else
			{
				// Otherwise a previous choice is found again by name, since positions shift when
				// the filter changes.
				if (registrationState.ids.localId > 0)
				{
					try
					{
						selected = centreNames.indexOf(selectedLocalName);
					}
					catch (Exception e)
					{
						selected = 0;
					}
				}
			}
			storeSpinner.setSelection(selected, false);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * storeData must be set before refreshStoreSpinner, which filters it; the privacy views are
	 * laid out first.
	 */
	public void onStoresLoaded(StoreResponse response)
	{
		storeData = response;
		refreshStoreSpinnerLayout();
		dismissProgress();
		refreshStoreSpinner();
	}

	/**
	 * Shows the privacy checkbox and link only when the policy has text; the link opens the policy
	 * under request code 2, and a result of 1 ticks the box.
	 */
	public void refreshStoreSpinnerLayout()
	{
		if (privacyPolicyDocument.hasPolicyText())
		{
			CheckBox policiesCheckbox = (CheckBox) findViewById(R.id.privacy_policy_check_box);

			String customTitle = privacyPolicyDocument.getAcceptText();
			if (customTitle != null && customTitle.trim().length() > 0)
			{
				policiesCheckbox.setText(customTitle);
			}

			policiesCheckbox.setVisibility(View.VISIBLE);

			View viewPrivacyPolicy = findViewById(R.id.view_privacy_policy);
			viewPrivacyPolicy.setVisibility(View.VISIBLE);
			viewPrivacyPolicy.setOnClickListener(v -> {
				PolicyActivity.startPolicyForResult(RegisterActivity.this, registrationState.ids, privacyPolicyDocument, MallcommApplication.getStringResource(R.string.terms_happy_to_continue), 2);
			});
		}
		else
		{
			((CheckBox) findViewById(R.id.privacy_policy_check_box)).setVisibility(View.GONE);
			findViewById(R.id.view_privacy_policy).setVisibility(View.GONE);
		}
	}

	/**
	 * Closes any current dialog first, so only one is tracked at a time.
	 */
	public void showProgress(String title, String message)
	{
		dismissProgress();
		progressDialog = ProgressDialog.show(this, title, message);
	}

	/**
	 * Request codes are 1 for the terms screen, 2 for the privacy screen and 3 for the password
	 * screen; the dialog is closed first because registerGo leaves one open while the terms screen
	 * runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
	{
		super.onActivityResult(requestCode, resultCode, resultIntent);
		dismissProgress();
		if (requestCode == 2)
		{
			if (resultCode == 1)
			{
				CheckBox policiesCheckbox = (CheckBox) findViewById(R.id.privacy_policy_check_box);
				policiesCheckbox.setChecked(true);
			}
		}
		else if (requestCode == 1)
		{
			if (resultCode == 1)
			{
				// terms accepted
				if (registrationState.mode == 2)
				{
					// the existing account's details are reused
					continueRegistration();
				}
				else
				{
					// proceed to the password setup page
					PasswordActivity.start(RegisterActivity.this, 3);
				}
			}
		}
		else if (requestCode == 3)
		{
			// Needs RESULT_OK and a "Password" extra; otherwise nothing happens and the user stays
			// here.
			if (resultCode == RESULT_OK && resultIntent.hasExtra("Password"))
			{
				registrationState.password = resultIntent.getStringExtra("Password");
				continueRegistration();
			}
		}
	}

	/**
	 * In mode 1 MainActivity is started before this screen closes.
	 */
	@Override
	public void onBackPressed()
	{
		if (registrationState.mode == 1)
		{
			MainActivity.start(this);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		ToolbarHelper.setupLogoToolbar(this, true);

		// Created before the listeners below, all of which read it.
		registrationState = new RegistrationState();

		// inputs
		firstNameInput = findViewById(R.id.regInput1);
		lastNameInput = findViewById(R.id.regInput2);
		phoneLayout = findViewById(R.id.phoneLayout);
		phoneInput = findViewById(R.id.regInput3);
		emailInput = findViewById(R.id.regInput4);

		emailInput.addTextChangedListener(new TextWatcher()
		{
			Handler handler = new Handler();
			Runnable refreshRunnable = () -> {
				refreshStoreSpinner();
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// clear previous refresh requests and schedule a new one if there is a period without input
				handler.removeCallbacks(refreshRunnable);
				// Each edit cancels the pending refresh, so it runs once 700 ms after the last
				// change; typing a whole address quickly triggers a single refresh.
				handler.postDelayed(refreshRunnable, 700);
			}
		});

		countryCodePicker = findViewById(R.id.ccp);
		// Binds the phone input to the picker so setFullNumber and getFullNumberWithPlus read and
		// write through it.
		countryCodePicker.registerCarrierNumberEditText(phoneInput);
		countryCodePicker.setPhoneNumberValidityChangeListener(ProfileFragment.createValidityListener((ToggleImageView) findViewById(R.id.phoneIcon)));

		marketingOptIn = (CheckBox) findViewById(R.id.marketing_opt_in);
		// An integer resource of 0 hides the opt-in; when shown it starts unticked, so marketing
		// defaults to 0.
		if (getResources().getInteger(R.integer.marketing_opt_in_button) == 0)
		{
			marketingOptIn.setVisibility(View.GONE);
		}
		else
		{
			marketingOptIn.setChecked(false);
			marketingOptIn.setVisibility(View.VISIBLE);
		}

		// text
		TextView heading1Text = (TextView) findViewById(R.id.regText1);
		TextView heading2Text = (TextView) findViewById(R.id.regText2);

		// submit
		registerButton = (TextView) findViewById(R.id.regButton1);
		registerButton.setOnClickListener(this::registerGo);
		DeviceUtils.styleButton(registerButton);

		ssoErrorView = (TextView) findViewById(R.id.sso_error_view);
		if (ssoErrorView != null)
		{
			ssoErrorView.setVisibility(View.GONE);
		}

		// Each click on the spinner rebuilds its list from the current email before it is used.
		storeSpinner = (MySpinner) findViewById(R.id.regSpinner);

		storeSpinner.setSpinnerClickListener(() -> {
			refreshStoreSpinner();
		});

		storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Position 0 is the placeholder; the decrement maps the spinner position to the
				// stores index, e.g. position 3 selects stores entry 2.
				if (i > 0)
				{
					// offset the "please choose" option
					i--;
					registrationState.ids.localId = currentStoreData.stores.get(i).id;
					selectedLocalName = currentStoreData.stores.get(i).name;
				}
				else
				{
					registrationState.ids.localId = 0;
					selectedLocalName = "";
				}


				// A real choice uses the normal text colour and the placeholder uses the hint
				// colour.
				if (view instanceof TextView)
				{
					if (registrationState.ids.localId > 0)
					{
						((TextView) view).setTextColor(getResources().getColor(R.color.registerEditTextColor));
					}
					else
					{
						((TextView) view).setTextColor(getResources().getColor(R.color.registerEditTextHintColor));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
				registrationState.ids.localId = 0;
				selectedLocalName = "";
			}
		});

		if (DeviceUtils.isLightFontEnabled())
		{
			customTypeface = DeviceUtils.getTypeface(this, "fonts/Interstate-Light.otf");
			firstNameInput.setTypeface(customTypeface);
			lastNameInput.setTypeface(customTypeface);
			phoneInput.setTypeface(customTypeface);
			emailInput.setTypeface(customTypeface);
		}

		// If both font flags are on, this later assignment wins for customTypeface and the inputs.
		if (DeviceUtils.isGothamFontEnabled())
		{
			customTypeface = DeviceUtils.getTypeface(this, "fonts/Gotham-Ultra.otf");
			firstNameInput.setTypeface(customTypeface);
			lastNameInput.setTypeface(customTypeface);
			phoneInput.setTypeface(customTypeface);
			emailInput.setTypeface(customTypeface);
		}

		try
		{
			// Only a positive mode extra replaces the default of 0.
			registrationState.mode = 0;

			// either setup a new account, or update the existing one
			if (getIntent().getExtras() != null)
			{
				if (getIntent().getExtras().getInt("mode", 0) > 0)
				{
					registrationState.mode = getIntent().getExtras().getInt("mode", 0);
				}
			}

			// Mode 1 pre-fills the inputs from the session, takes its ids from preferences and
			// removes the spinner, so the store check uses the saved local id.
			if (registrationState.mode == 1)
			{
				heading1Text.setText(getString(R.string.regUpdate1));
				heading2Text.setText(getString(R.string.regUpdate2));
				registerButton.setText(getString(R.string.regUpdate1));

				// populate existing values
				SessionManager sm = SessionManager.getInstance();
				firstNameInput.setText(sm.getFirstName());
				lastNameInput.setText(sm.getLastName());
				countryCodePicker.setFullNumber(sm.getPhone());
				emailInput.setText(sm.getEmail());

				SharedPreferences userPrefs = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
				registrationState.ids.deviceId = userPrefs.getInt("deviceid", 0);
				registrationState.ids.profileId = AppHelper.getProfileId();
				registrationState.ids.localId = userPrefs.getInt("localid", 0);
				registrationState.ids.centreId = userPrefs.getInt("centreid", 0);
				registrationState.ids.roleId = 0;
				marketingOptIn.setChecked("1".equals(sm.getMarketing()));
				storeSpinner.setVisibility(View.INVISIBLE);
				((LinearLayout) storeSpinner.getParent()).removeView(storeSpinner);
			}
			else
			{
				// Every mode other than 1 loads the store list; mode 2 hides all inputs and keeps
				// the current account for the centre comparison in registerGo.
				loadStoreData();

				if (registrationState.mode == 2)
				{
					firstNameInput.setVisibility(View.GONE);
					lastNameInput.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.GONE);
					emailInput.setVisibility(View.GONE);

					existingProfile = ProfileHelper.getInstance().account;
				}
				else
				{
					// Clears the session profile id before reloading the profile for a new
					// registration.
					SessionManager.getInstance().setProfileId(0);
					ProfileHelper.getInstance().loadProfile();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		// Closes any open dialog before the activity's window goes away.
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				// Calls the superclass directly, so the toolbar's back skips this class's mode 1
				// step that starts MainActivity.
				super.onBackPressed();
				return true;
			}
			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}

	/**
	 * Ignores taps while busy or for an SSO email, validates, copies the form or session values
	 * into registrationState, then submits or opens the terms screen.
	 */
	public void registerGo(View view)
	{
		if (isProgressShowing())
		{
			return;
		}

		if (!updateSsoState())
		{
			return;
		}

		showProgress(null, getString(R.string.please_wait));
		try
		{
			HashSet<String> errors = collectErrors();
			// Each error key adds one line, in the fixed order of the checks below rather than the
			// set's order.
			if (errors.size() > 0)
			{
				dismissProgress();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.alert_title_sorry);
				String text = getString(R.string.registration_warning) + "\n";
				if (errors.contains("firstname"))
				{
					text += "\n - " + getString(R.string.regInput1);
				}
				if (errors.contains("lastname"))
				{
					text += "\n - " + getString(R.string.regInput2);
				}
				if (errors.contains("email"))
				{
					text += "\n - " + getString(R.string.regInput4);
				}
				if (errors.contains("password"))
				{
					text += "\n - " + getString(R.string.password_complexity);
				}
				if (errors.contains("password2"))
				{
					text += "\n - " + getString(R.string.password_does_not_match);
				}
				if (errors.contains("store"))
				{
					text += "\n - " + getString(R.string.regInput6);
				}
				if (errors.contains("privacyPolicy"))
				{
					text += "\n - " + getString(R.string.privacy_policy);
				}
				builder.setMessage(text);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
			else
			{
				Logger.log("password", "no errors");

				// current session
				SessionManager sm = SessionManager.getInstance();

				// Sent as the text "1" or "0".
				int marketing = 0;
				if (marketingOptIn.isChecked())
				{
					marketing = 1;
				}

				if (registrationState.mode == 0 || registrationState.mode == 1)
				{
					// new profile or update profile have a limited set of inputs
					registrationState.firstName = firstNameInput.getText().toString().trim();
					registrationState.lastName = lastNameInput.getText().toString().trim();
					registrationState.phone = String.valueOf(countryCodePicker.getFullNumberWithPlus());
					registrationState.email = emailInput.getText().toString().trim();
					// For a new profile the old email equals the new one; mode 1 then replaces it
					// with the session's email.
					registrationState.oldEmail = registrationState.email;
					registrationState.marketing = String.valueOf(marketing);
					if (registrationState.mode == 1)
					{
						registrationState.oldEmail = sm.getEmail();

						// Reusing a stored password lets continueRegistration submit at once;
						// without one the password screen opens.
						if (sm.hasPassword())
						{
							registrationState.password = sm.getPassword();
						}
					}
				}
				else if (registrationState.mode == 2)
				{
					registrationState.firstName = sm.getFirstName();
					registrationState.lastName = sm.getLastName();
					registrationState.phone = sm.getPhone();
					registrationState.email = sm.getEmail();
					registrationState.password = sm.getPassword();

					// declare that the email address provided during account setup has not been changed
					registrationState.oldEmail = sm.getEmail();

					registrationState.marketing = sm.getMarketing();
				}

				// Terms are skipped in mode 1, or in mode 2 when the account's centre matches the
				// chosen one; e.g. 5 and 5 submits now, while 5 and 7 shows the terms.
				if (registrationState.mode == 1 || ((registrationState.mode == 2) && existingProfile != null && existingProfile.centreId == registrationState.ids.centreId))
				{
					// we are just updating an existing account profile, or
					// we are registering with an account that has already been setup, and has not changed location since

					// existing details are already captured, no terms presented, skip straight to submit
					continueRegistration();
				}
				else
				{
					// continue with initial account setup
					showProgress(null, getString(R.string.please_wait));

					// The dialog shown just above stays up while the terms screen runs and is
					// closed in onActivityResult.
					PolicyActivity.startPolicyForResult(this, registrationState.ids, termsDocument, MallcommApplication.getStringResource(R.string.terms_happy_to_continue), 1);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
