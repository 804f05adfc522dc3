package com.fenvaza.mallcomm.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.intro.IntroActivity;
import com.fenvaza.mallcomm.stream.config.MenuAction;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The new registration, from the intro screen to the main screen, and the input it refuses. */
public class RegistrationTest extends AppTest {

    /** The form field view bound to the field of that name. */
    static FieldView field(Activity activity, String name) {
        FieldView view = find(activity.getWindow().getDecorView(), name);
        assertTrue("no field " + name, view != null);
        return view;
    }

    private static FieldView find(View view, String name) {
        if (view instanceof FieldView && ((FieldView) view).getField() != null
                && name.equals(((FieldView) view).getField().getName()))
            return (FieldView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FieldView found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    static Activity tap(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks an option from the list the field opens. */
    static void choose(Activity activity, String name, int index) {
        field(activity, name).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    /** Answers yes in the dialog shown. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Continues, and checks the screen stays with the message shown. */
    static void refused(Activity activity, int message) {
        tap(activity, R.id.prelogin_continue);
        waitUntil(() -> activity.getString(message).equals(message()));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static Activity proceed(Activity activity) {
        return next(tap(activity, R.id.prelogin_continue));
    }

    static Activity passwords(Activity password, String first, String second) {
        field(password, "password_new").setText(first);
        field(password, "password_confirm").setText(second);
        return password;
    }

    @Test
    public void aNewAccountAtAChosenCentreAndChannelReachesTheMainScreen() {
        setting(R.integer.search_centres, 1);
        Activity email = next(tap(launch(), R.id.intro_register));
        field(email, "email").setText("sol@harbour.test");
        Activity centre = proceed(email);
        choose(centre, "centre", 1);
        Activity channel = proceed(centre);
        field(channel, "Staff").performClick();
        confirm();
        Activity profile = proceed(channel);
        field(profile, "firstname").setText("Sol");
        field(profile, "lastname").setText("Staff");
        Activity details = proceed(profile);
        field(details, "postcode").setText("HP1 2AB");
        Activity password = passwords(proceed(details), "Harbour2!", "Harbour2!");
        field(password, "agree_to_policies").performClick();
        Activity main = proceed(password);
        assertTrue(main instanceof MainActivity);
        // signed in to the new account: the chosen centre's staff local
        assertEquals(602, main.getSharedPreferences("UserPrefs", 0).getInt("localid", 0));
    }

    @Test
    public void badInputIsRefusedWithItsMessageAndTheAccountMadeSignsInAgain() {
        Activity email = next(tap(launch(), R.id.intro_register));
        field(email, "email").setText("not an address");
        refused(email, R.string.error_invalid_email);
        field(email, "email").setText("anna@riverside.test");
        refused(email, R.string.registration_email_taken);
        field(email, "email").setText("nina@riverside.test");
        Activity profile = proceed(email);
        refused(profile, R.string.error_first_name);
        field(profile, "firstname").setText("Nina");
        field(profile, "lastname").setText("New");
        choose(profile, "local", 1);
        Activity password = passwords(next(tap(proceed(profile), R.id.prelogin_skip)), "riverside", "riverside");
        refused(password, R.string.password_complexity);
        refused(passwords(password, "Riverside2!", "Riverside2?"), R.string.password_does_not_match);
        refused(passwords(password, "Riverside2!", "Riverside2!"), R.string.terms_warning);
        field(password, "agree_to_policies").performClick();
        MainActivity main = (MainActivity) proceed(password);
        waitUntil(() -> LoginHelper.getInstance().isContentShown());

        // the side menu's log-out, then the log-in with the new account
        new MenuAction(MenuTarget.LOGOUT).perform(new ClickEvent());
        assertTrue(next(next(next(main))) instanceof IntroActivity);
        signIn("nina@riverside.test", "Riverside2!");
        assertEquals(502, main.getSharedPreferences("UserPrefs", 0).getInt("localid", 0));
    }
}
