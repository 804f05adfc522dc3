/*
 * Shows the signed-out landing screen with a configurable background. Its three buttons lead to
 * sign-in, a new registration or the about screen.
 */
package com.fenvaza.mallcomm.prelogin.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.LoginActivity.AboutActivity;
import com.fenvaza.mallcomm.LoginActivity.LoginActivity;
import com.fenvaza.mallcomm.data.stream.theme.image.BackgroundConfig;
import com.fenvaza.mallcomm.prelogin.splash.SplashActivity;
import com.fenvaza.mallcomm.prelogin.registration.CheckEmailActivity;
import com.mallcommapp.klepierre.R;

/**
 * The first screen of the new login and registration flow for signed-out users: sign in, or start
 * registering (centre, channel, profile, password and policies), or read about the app.
 */
public class IntroActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        // CLEAR_TASK also drops whatever was on that task, so this screen becomes its root.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // Applies the "introBackground" configuration and passes the bundled intro drawable to the
        // same call.
        SplashActivity.applyBackground(this, BackgroundConfig.load("introBackground"), R.drawable.intro_background);
        findViewById(R.id.intro_login).setOnClickListener(v -> LoginActivity.start(this));
        // CheckEmailActivity.start resets the shared PreloginState first, so every registration
        // begun here starts empty.
        findViewById(R.id.intro_register).setOnClickListener(v -> CheckEmailActivity.start(this));
        findViewById(R.id.intro_about).setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
    }
}
