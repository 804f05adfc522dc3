package com.fenvaza.mallcomm.registration;

import static com.fenvaza.mallcomm.registration.RegistrationTest.message;
import static com.fenvaza.mallcomm.registration.RegistrationTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.Registration.RegisterActivity;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The old registration: RegisterActivity, the terms, PasswordActivity, then the main screen. */
public class OldRegistrationTest extends AppTest {

    /** Waits for the activity the screen starts for a result, runs it with the given step, and hands its result back. */
    static Activity forResult(Activity from, java.util.function.Consumer<Activity> step) {
        ShadowActivity shadow = shadowOf(from);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        Activity child;
        try {
            child = Robolectric.buildActivity((Class<Activity>) Class.forName(started.intent.getComponent().getClassName()), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        step.accept(child);
        waitUntil(child::isFinishing);
        shadow.receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return from;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newAccount() {
        Activity login = next(tap(launch(), R.id.intro_login));
        Activity register = next(tap(login, R.id.login_register));
        Spinner stores = register.findViewById(R.id.regSpinner);
        waitUntil(() -> stores.getCount() > 1);
        type(register, R.id.regInput1, "Olly");
        type(register, R.id.regInput2, "Old");
        type(register, R.id.regInput4, "olly@riverside.test");
        stores.setSelection(2);
        register.findViewById(R.id.privacy_policy_check_box).performClick();
        tap(register, R.id.regButton1);
        forResult(register, terms -> tap(terms, R.id.policy_accept));
        forResult(register, password -> {
            type(password, R.id.regInput5, "Riverside3!");
            type(password, R.id.edit_retype, "Riverside3!");
            tap(password, R.id.password_done);
        });
        Activity main = next(register);
        assertTrue(main instanceof MainActivity);
    }
}
