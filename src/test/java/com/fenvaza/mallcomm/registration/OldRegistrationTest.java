/*
 * Tests the old registration flow, which runs when the new_login_registration_process setting is
 * false. RegisterActivity collects the details and starts the terms screen and then the password
 * screen for a result, and success lands on MainActivity with the new local id stored in
 * UserPrefs. forResult plays each child screen by hand and feeds its result back to the caller;
 * type and password fill the form. The same activity also serves the profile update offered after
 * an email check, and registration at another centre from the profile.
 */
package com.fenvaza.mallcomm.registration;

import static com.fenvaza.mallcomm.registration.RegistrationTest.message;
import static com.fenvaza.mallcomm.registration.RegistrationTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.Registration.RegisterActivity;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

/**
 * The old registration (the walkthrough's app): RegisterActivity, the terms, PasswordActivity, the
 * main screen; and the profile update it also serves.
 */
public class OldRegistrationTest extends AppTest {

    /**
     * Runs the screen the activity starts for a result with the step given, and hands its result
     * back.
     */
    @SuppressWarnings("unchecked")
    static void forResult(Activity from, Consumer<Activity> step) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        // The child screen may be started only after background work, so the helper waits for the
        // start to be recorded.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Starting for a result is also recorded among the plain started activities, so that entry
        // is dropped too; otherwise a later next on the caller could be handed this child instead
        // of the screen that follows.
        shadow.getNextStartedActivity();
        // Builds the child from its intent's class name, passing the same intent so it gets the
        // extras, and setup runs it up to resumed.
        Activity child = Robolectric.buildActivity((Class<Activity>) Class.forName(started.intent.getComponent().getClassName()), started.intent).setup().get();
        step.accept(child);
        // The child has set its result by the time it is finishing, so only then is that result
        // read.
        waitUntil(child::isFinishing);
        // Hands the child's result code and data back to the caller as if the system had delivered
        // them for the original intent.
        shadow.receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills the new and the retyped password and taps done; any refusal shows as a dialog that the
     * caller reads through message.
     */
    static void password(Activity password, String first, String second) {
        type(password, R.id.regInput5, first);
        type(password, R.id.edit_retype, second);
        tap(password, R.id.password_done);
    }

    @Test
    public void theWalkthroughRegistersThroughTheTermsAndThePasswordScreen() throws Exception {
        setting(R.bool.new_login_registration_process, false);
        Activity register = next(tap(launch(), R.id.register_button));
        Spinner stores = register.findViewById(R.id.regSpinner);
        // an address the centre's single sign-on handles can't register here
        type(register, R.id.regInput4, "sam@fenvaza.test");
        // For this address an error view shows and the register button is hidden, so no
        // registration can go ahead.
        waitUntil(() -> register.findViewById(R.id.sso_error_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, register.findViewById(R.id.regButton1).getVisibility());

        // the stores offered are those that take the address's domain (security takes the centre's staff only)
        type(register, R.id.regInput4, "olly@example.test");
        // This domain offers two stores; after the change to another domain three are offered, and
        // the third, at index 2, is picked.
        waitUntil(() -> register.findViewById(R.id.regButton1).getVisibility() == View.VISIBLE && stores.getCount() == 2);
        type(register, R.id.regInput1, "Olly");
        type(register, R.id.regInput2, "Old");
        type(register, R.id.regInput4, "olly@riverside.test");
        waitUntil(() -> stores.getCount() == 3);
        stores.setSelection(2);
        // The privacy box is ticked before registering; the terms are then accepted on their own
        // screen, run for a result.
        register.findViewById(R.id.privacy_policy_check_box).performClick();
        tap(register, R.id.regButton1);
        forResult(register, terms -> tap(terms, R.id.policy_accept));
        forResult(register, password -> {
            password(password, "riverside", "riverside");
            assertEquals(password.getString(R.string.password_complexity), message());
            // Each refusal dialog is dismissed, so the next check reads only a dialog that is
            // showing.
            ShadowDialog.getLatestDialog().dismiss();
            password(password, "Riverside3!", "Riverside3?");
            assertEquals(password.getString(R.string.password_does_not_match), message());
            ShadowDialog.getLatestDialog().dismiss();
            password(password, "Riverside3!", "Riverside3!");
        });
        MainActivity main = next(register);
        // The local id is read with a default of 0, so a missing value fails the check instead of
        // throwing.
        assertEquals(502, main.getSharedPreferences("UserPrefs", 0).getInt("localid", 0));
    }

    @Test
    public void theEmailCheckAlertsChangeDetailsUpdatesTheProfile() {
        setting(R.bool.new_login_registration_process, false);
        Activity login = next(tap(launch(), R.id.login_button));
        MainActivity main = next(clickOn(fillIn(login, "eve@riverside.test", PASSWORD), R.id.login_button));
        // Waits for the email-check dialog, whose first button opens the details for change.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton1).performClick();
        Activity update = next(main);
        assertTrue(update instanceof RegisterActivity);
        // The form opens filled with the signed-in profile's first name.
        assertEquals("Eve", ((EditText) update.findViewById(R.id.regInput1)).getText().toString());
        type(update, R.id.regInput4, "eve.new@riverside.test");
        assertTrue(next(tap(update, R.id.regButton1)) instanceof MainActivity);
        // Saving returns to the main screen, and the session now carries the changed email.
        assertEquals("eve.new@riverside.test", SessionManager.getInstance().getEmail());
    }

    @Test
    public void theProfilesOtherStoreButtonRegistersAtAnotherCentre() throws Exception {
        // Signs in before the old flow is chosen, so only the profile's other-store path uses it.
        MainActivity main = RegistrationTest.standard(backend);
        setting(R.bool.new_login_registration_process, false);
        Activity centres = RegistrationTest.anotherStore(main);
        ListView list = centres.findViewById(R.id.search_centre_list);
        type(centres, R.id.search_centre_query, "harb");
        // The query narrows the centre list to a single match, which is then clicked through its
        // adapter's row.
        waitUntil(() -> list.getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity register = next(centres);
        Spinner stores = register.findViewById(R.id.regSpinner);
        // Waits for more than one entry in the store list, then picks the one at index 1.
        waitUntil(() -> stores.getCount() > 1);
        stores.setSelection(1);
        register.findViewById(R.id.privacy_policy_check_box).performClick();
        tap(register, R.id.regButton1);
        // another centre: its terms first, then the account is made with the profile's details
        forResult(register, terms -> tap(terms, R.id.policy_accept));
        main = next(register);
        // The stored centre and local are those of the centre picked, not the ones the account
        // signed in with.
        assertEquals(2, main.getSharedPreferences("UserPrefs", 0).getInt("centreid", 0));
        assertEquals(601, main.getSharedPreferences("UserPrefs", 0).getInt("localid", 0));
    }
}
