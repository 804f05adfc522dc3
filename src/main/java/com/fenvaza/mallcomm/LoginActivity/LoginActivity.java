/*
 * Takes an e-mail and password and passes them to LoginTask, or passes an SSO address to
 * SsoManager, which takes over the sign-in. onCreate also handles the return from SSO: when the
 * activity is opened with a data URI that carries a token, that token and the e-mail go to
 * LoginTask with no password. Both paths show a progress dialog first and pass dismissProgress as
 * the task's completion callback, so the dialog stays up until the task ends.
 */
package com.fenvaza.mallcomm.LoginActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.EmailValidator;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Registration.RegisterActivity;
import com.fenvaza.mallcomm.auth2.SsoManager;
import com.fenvaza.mallcomm.prelogin.password.PasswordResetActivity;
import com.mallcommapp.klepierre.R;

/**
 * The e-mail and password sign-in screen. SSO addresses go to the SSO sign-in in the browser;
 * others are checked by LoginTask, which opens MainActivity and closes this screen on success.
 */
public class LoginActivity extends BaseActivity {
    private EditText emailField;
    private EditText passwordField;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailField = findViewById(R.id.login_email);
        passwordField = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(v -> attemptLogin());
        findViewById(R.id.login_forgotten_password).setOnClickListener(v -> PasswordResetActivity.start(this));
        findViewById(R.id.login_register).setOnClickListener(v ->
                RegisterActivity.launch(this, 0, MallcommApplication.getIntegerResource(R.integer.centreid)));
        // back from the SSO sign-in in the browser (…/app/sso?email=…&token=…)
        Uri link = getIntent().getData();
        // Only a link with a token starts a login; an ordinary launch, or a link without a token,
        // just shows the form. A link without an e-mail passes null as the e-mail.
        if (link != null && link.getQueryParameter("token") != null) {
            showProgressWithMessage(getString(R.string.title_activity_login));
            new LoginTask(link.getQueryParameter("email"), null, link.getQueryParameter("token"), this, this::dismissProgress).execute();
        }
    }

    private void attemptLogin() {
        // The e-mail is trimmed before validation, but the password is kept exactly as typed,
        // spaces included.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (!EmailValidator.isValid(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            emailField.requestFocus();
            return;
        }
        // The SSO check runs before the password check, so an SSO user may leave the password
        // empty. When SsoManager takes the address it returns true and this screen does nothing
        // more.
        if (SsoManager.getInstance().startSsoLogin(this, email, null))
            return;
        if (password.isEmpty()) {
            passwordField.setError(getString(R.string.error_field_required));
            passwordField.requestFocus();
            return;
        }
        showProgressWithMessage(getString(R.string.title_activity_login));
        new LoginTask(email, password, this, this::dismissProgress).execute();
    }
}
