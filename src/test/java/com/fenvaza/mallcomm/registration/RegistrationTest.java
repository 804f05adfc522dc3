/*
 * Tests the new prelogin registration, which moves from screen to screen with the continue button,
 * from the intro or the profile's other-store button through to MainActivity. It also checks the
 * messages shown for each kind of refused input. The static helpers are shared with AboutTest and
 * OldRegistrationTest: field finds a form field by its name in the view tree, tap clicks and idles
 * the main looper, and choose, confirm and message work the latest dialog. refused and proceed
 * check that a step stays or moves on, and standard and anotherStore set up a signed-in account
 * that may register elsewhere.
 */
package com.fenvaza.mallcomm.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.auth.SsoTest;
import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.intro.IntroActivity;
import com.fenvaza.mallcomm.stream.config.MenuAction;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.mallcommapp.klepierre.R;

import backend.Backend;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The new registration, from the intro screen (or the profile's other-store button) to the main screen, and the input it refuses. */
public class RegistrationTest extends AppTest {

    /** The form field view bound to the field of that name. */
    static FieldView field(Activity activity, String name) {
        // Searches the whole window, and fails the test with the field's name when it is absent,
        // so callers never get null.
        FieldView view = findField(activity.getWindow().getDecorView(), name);
        assertTrue("no field " + name, view != null);
        return view;
    }

    /**
     * Depth-first: the view itself is matched before its children, children are searched in order,
     * and the first match wins; views whose getField is null are skipped.
     */
    private static FieldView findField(View view, String name) {
        if (view instanceof FieldView && ((FieldView) view).getField() != null
                && name.equals(((FieldView) view).getField().getName()))
            return (FieldView) view;
        // The ViewGroup check is part of the loop condition, so a leaf view runs no iterations and
        // the method falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FieldView found = findField(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the view showing the text (or the clickable view around it), once it shows. */
    static void clickText(Activity activity, String text) {
        click(text(activity, text));
    }

    static Activity tap(Activity activity, int id) {
        // performClick is false when no click listener ran, so a view that ignores clicks fails
        // here; the idle then runs the work the click queued before returning.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the activity so calls can chain, as in next(tap(...)).
        return activity;
    }

    /** Picks an option from the list the field opens. */
    static void choose(Activity activity, String name, int index) {
        field(activity, name).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The field opens an AlertDialog list, and the option's row is built from the adapter and
        // clicked with the index as both position and id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    /** Answers yes in the dialog shown. */
    static void confirm() {
        // button1 is the dialog's positive button, and the idle lets its handler's work finish.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or the latest has been dismissed, so a wait that compares
        // this with equals keeps waiting instead of throwing.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Continues, and checks the screen stays with the message shown. */
    static void refused(Activity activity, int message) {
        tap(activity, R.id.prelogin_continue);
        waitUntil(() -> activity.getString(message).equals(message()));
        ShadowDialog.getLatestDialog().dismiss();
        // After the dialog goes, no new screen has been started, which shows that the step refused
        // the input.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static Activity proceed(Activity activity) {
        return next(tap(activity, R.id.prelogin_continue));
    }

    /**
     * Returns the same screen, so it can be passed straight to refused or proceed.
     */
    static Activity passwords(Activity password, String first, String second) {
        field(password, "password_new").setText(first);
        field(password, "password_confirm").setText(second);
        return password;
    }

    @Test
    public void aNewAccountAtAChosenCentreAndChannelReachesTheMainScreen() {
        // With this setting, the email step is followed by a centre step, which the test without
        // it never shows.
        setting(R.integer.search_centres, 1);
        Activity email = next(tap(launch(), R.id.intro_register));
        field(email, "email").setText("sol@harbour.test");
        Activity centre = proceed(email);
        choose(centre, "centre", 1);
        Activity channel = proceed(centre);
        field(channel, "Staff").performClick();
        // Choosing the staff channel asks for a confirmation, which is answered yes.
        confirm();
        Activity profile = proceed(channel);
        field(profile, "firstname").setText("Sol");
        field(profile, "lastname").setText("Staff");
        Activity details = proceed(profile);
        field(details, "postcode").setText("HP1 2AB");
        text(details, details.getString(R.string.hint_activity));
        Activity password = passwords(proceed(details), "Harbour2!", "Harbour2!");
        text(password, password.getString(R.string.reg_question_marketing_emails));
        // the terms ticked by their check box itself
        ((View) field(password, "agree_to_policies").getParent()).findViewById(R.id.checkBox).performClick();
        Activity main = proceed(password);
        assertTrue(main instanceof MainActivity);
        // signed in to the new account: the chosen centre's staff local, and its content
        assertEquals(602, main.getSharedPreferences("UserPrefs", 0).getInt("localid", 0));
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
        text(main, "Harbour news");
    }

    @Test
    public void badInputIsRefusedWithItsMessageAndTheAccountMadeSignsInAgain() {
        Activity email = next(tap(launch(), R.id.intro_register));
        field(email, "email").setText("not an address");
        refused(email, R.string.error_invalid_email);
        field(email, "email").setText("anna@riverside.test");
        // A well-formed address that is already registered is refused with its own message.
        refused(email, R.string.registration_email_taken);
        field(email, "email").setText("nina@riverside.test");
        Activity profile = proceed(email);
        refused(profile, R.string.error_first_name);
        field(profile, "firstname").setText("Nina");
        field(profile, "lastname").setText("New");
        choose(profile, "local", 1);
        // The screen after the profile is skipped, which leads to the password screen.
        Activity password = passwords(next(tap(proceed(profile), R.id.prelogin_skip)), "riverside", "riverside");
        refused(password, R.string.password_complexity);
        refused(passwords(password, "Riverside2!", "Riverside2?"), R.string.password_does_not_match);
        // Valid matching passwords are still refused until the policies are agreed.
        refused(passwords(password, "Riverside2!", "Riverside2!"), R.string.terms_warning);
        field(password, "agree_to_policies").performClick();
        MainActivity main = (MainActivity) proceed(password);
        waitUntil(() -> LoginHelper.getInstance().isContentShown());

        // the side menu's log-out, then the log-in with the new account
        new MenuAction(MenuTarget.LOGOUT).perform(new ClickEvent());
        // The log-out passes through three screens before the intro shows.
        assertTrue(next(next(next(main))) instanceof IntroActivity);
        signIn("nina@riverside.test", "Riverside2!");
        // The sign-in stores the new account's local in the app's shared preferences, which are
        // read here through the old main screen.
        assertEquals(502, main.getSharedPreferences("UserPrefs", 0).getInt("localid", 0));
    }

    /** Makes the seed's account standard, which may register another. */
    static void standard(Backend backend, int id) throws Exception {
        // Changes the backend's in-memory accounts, so only requests made afterwards see it; an id
        // that matches nothing changes nothing.
        JSONArray accounts = backend.db.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++)
            if (accounts.getJSONObject(i).getInt("id") == id) accounts.getJSONObject(i).put("type", "standard").put("typeid", 1);
    }

    /** Signs in with the seed's first account made standard. */
    static MainActivity standard(Backend backend) throws Exception {
        // Marks the account with this seed id as standard before signing in, so the profile offers
        // another store.
        standard(backend, 1101);
        return signIn(EMAIL, PASSWORD);
    }

    /** Taps My profile's other-store button; returns the screen it opens. */
    static Activity anotherStore(MainActivity main) {
        // The tab bar is built after sign-in, so the helper waits for it, and again for the button
        // that My profile shows.
        waitUntil(() -> main.findViewById(R.id.tab_4) != null);
        clickText(tap(main, R.id.tab_4), "My profile");
        waitUntil(() -> main.findViewById(R.id.registerForAnotherStore) != null);
        return next(tap(main, R.id.registerForAnotherStore));
    }

    @Test
    public void aShopperJoinsAnotherLocalFromTheProfile() throws Exception {
        Activity profile = anotherStore(standard(backend));
        choose(profile, "local", 1);
        // The step after the local is skipped, leaving only the policies to agree.
        Activity policies = next(tap(proceed(profile), R.id.prelogin_skip));
        field(policies, "agree_to_policies").performClick();
        Activity again = proceed(policies);
        // signed in again, now at the local joined (the account was at 501)
        assertTrue(again instanceof MainActivity);
        assertEquals(502, again.getSharedPreferences("UserPrefs", 0).getInt("localid", 0));
    }

    @Test
    public void anSsoUserJoinsAnotherLocalAsAGuest() throws Exception {
        // signed in through the SSO page: a session with no password, a guest to the registration
        standard(backend, 1106);
        Activity login = next(clickOn(launch(), R.id.intro_login));
        // The SSO address is signed in with an empty password, which opens a browser rather than
        // the main screen.
        clickOn(fillIn(login, "sam@fenvaza.test", ""), R.id.login_button);
        Intent[] browser = new Intent[1];
        // The lambda can only write through an array, so the started browser intent is caught in a
        // one-slot holder.
        waitUntil(() -> (browser[0] = shadowOf(login).getNextStartedActivity()) != null);
        // Completes the SSO sign-in with the URI the browser was sent to.
        MainActivity main = next(SsoTest.signInAt(browser[0].getData()));
        waitUntil(() -> LoginHelper.getInstance().isContentShown());

        Activity profile = anotherStore(main);
        choose(profile, "local", 1);
        // signed in, so no password asked: the policies, then profiles/register_consumer_guest
        Activity policies = next(tap(proceed(profile), R.id.prelogin_skip));
        field(policies, "agree_to_policies").performClick();
        Activity again = proceed(policies);
        assertTrue(again instanceof MainActivity);
        // the profile has its account at the local joined; the session stays at its own
        waitUntil(() -> ProfileHelper.getInstance().accounts.stream().anyMatch(account -> account.localId == 502));
        assertEquals(501, again.getSharedPreferences("UserPrefs", 0).getInt("localid", 0));
    }
}
