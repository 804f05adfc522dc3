/*
 * Tests the profile screen, which is reached through the More menu. The tests cover saving changed
 * details and refusing an invalid one, changing the password, setting an avatar from the camera or
 * a gallery picture and removing it, the centre's extra buttons, and registering a standard
 * account for another store. Results are checked in the backend's records for profile 101 through
 * anna(), and, for the avatar, in ProfileHelper.
 */
package com.fenvaza.mallcomm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.moremenu.MoreMenuFragment;
import com.fenvaza.mallcomm.fragment.WebViewFragment;
import com.mallcommapp.klepierre.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My profile: details, picture, password, the centre's buttons, another store. */
public class ProfileTest extends ProfileAreaTest {

    static ProfileFragment open(MainActivity main) {
        fromMoreMenu(main, "My profile");
        ProfileFragment profile = shown(main, ProfileFragment.class);
        // Fields are filled in by onResume, so the test waits for it before reading or typing.
        waitUntil(profile::isResumed);
        return profile;
    }

    static EditText field(ProfileFragment profile, int id) {
        return profile.getView().findViewById(id);
    }

    /** The toolbar's Done button, after Search and Notifications. */
    static void done(MainActivity main) {
        TextView label = main.findViewById(R.id.action_button_2).findViewById(R.id.button_text_view);
        // The label is checked first, because the second toolbar button is Done only while the
        // profile is open. Clicking it elsewhere would do something else.
        assertEquals("Done", label.getText().toString());
        click(main.findViewById(R.id.action_button_2));
    }

    JSONObject anna() throws Exception {
        return record("profiles", "id", 101);
    }

    @Test
    public void changedDetailsAreSavedAndShownNextTime() throws Exception {
        MainActivity main = signIn();
        ProfileFragment profile = open(main);
        assertEquals("Anna", field(profile, R.id.nameEditText).getText().toString());
        field(profile, R.id.nameEditText).setText("Annie");
        field(profile, R.id.emailEditText).setText("annie@riverside.test");
        text(profile.getView(), "Security contact"); // the centre's config shows the security number
        // The typed number has no country code. The saved value gets the "+44 " prefix, so "7700
        // 900102" becomes "+44 7700 900102".
        field(profile, R.id.securityPhoneEditText).setText("7700 900102"); // a UK number, typed without its code
        done(main);
        // Returning to the More menu shows that saving finished, so the records can be read.
        shown(main, MoreMenuFragment.class);
        assertEquals("Annie", anna().getString("firstname"));
        assertEquals("annie@riverside.test", anna().getString("email"));
        // The phone was not edited, so it keeps its earlier value.
        assertEquals("+44 7700 900101", anna().getString("phone"));
        assertEquals("+44 7700 900102", anna().getString("security_phone"));
        // Reopening the profile shows the saved name, which means the screen reloads it rather
        // than keeping the old value.
        assertEquals("Annie", field(open(main), R.id.nameEditText).getText().toString());
    }

    @Test
    public void anInvalidFieldIsRefusedWithItsMessage() throws Exception {
        MainActivity main = signIn();
        ProfileFragment profile = open(main);
        field(profile, R.id.emailEditText).setText("anna@riverside");
        done(main);
        // "anna@riverside" has no dot after the "@", so it is refused with this message. The
        // stored e-mail stays the same and the profile remains open.
        assertTrue(message(dialog()).startsWith("Please enter a valid e-mail address."));
        assertEquals("anna@riverside.test", anna().getString("email"));
        assertTrue(profile.isVisible());
    }

    @Test
    public void thePasswordIsChangedOnceTheCurrentOneIsGiven() throws Exception {
        MainActivity main = signIn();
        String old = anna().getString("password_sha");
        click(open(main).getView().findViewById(R.id.passwordButton));
        Dialog change = dialog();
        EditText current = change.findViewById(R.id.edit_old);
        current.setText("Riverside2");
        ((EditText) change.findViewById(R.id.edit_new)).setText("Harbour#2024");
        ((EditText) change.findViewById(R.id.edit_retype)).setText("Harbour#2024");
        // With a wrong current password the dialog stays open and sets an error on the field. That
        // is why press(), which waits for the dialog to be dismissed, is not used here.
        change.findViewById(android.R.id.button1).performClick();
        assertEquals("The password is incorrect", current.getError().toString());
        // PASSWORD is the signed-in account's real password from AppTest, so this second try goes
        // through.
        current.setText(PASSWORD);
        press(change, android.R.id.button1);
        assertEquals("Your password has been changed.", message(dialog()));
        // Only the stored hash is compared, and it must differ from the one before the change.
        assertNotEquals(old, anna().getString("password_sha"));
    }

    @Test
    public void theMoreMenuAsksForANewPassword() {
        MainActivity main = signIn();
        fromMoreMenu(main, "Change password");
        assertTrue(dialog().findViewById(R.id.edit_old).isShown());
    }

    @Test
    public void aPhotoOrAGalleryPictureBecomesTheAvatarAndCanBeRemoved() throws Exception {
        // The permissions are granted before sign-in, so taking a photo goes straight to the
        // camera intent without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signIn();
        ProfileFragment profile = open(main);
        // the camera writes its photo where the app asks
        click(profile.getView().findViewById(R.id.profile_image));
        click(dialog().findViewById(R.id.takePhotoTextView));
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app gives the camera an output URI in EXTRA_OUTPUT. The test writes a real PNG
        // there, acting as the camera, before it returns RESULT_OK.
        try (java.io.OutputStream out = main.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/files/theme_background.png")));
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> ProfileHelper.getInstance().getAvatarFile() != null);
        // The avatar entry for profile 101 is kept right after the photo upload, for the
        // comparison below.
        JSONObject photo = backend.db.optJSONObject("avatars").optJSONObject("101"); // both may come within a second
        // a gallery picture
        click(profile.getView().findViewById(R.id.profile_image));
        click(dialog().findViewById(R.id.chooseTextView));
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("beach.png")));
        // The comparison is by reference, so the wait ends once the entry for 101 is a different
        // object, however alike its fields are to the photo's.
        waitUntil(() -> backend.db.optJSONObject("avatars").optJSONObject("101") != photo);
        // removed
        click(profile.getView().findViewById(R.id.profile_image));
        click(dialog().findViewById(R.id.removeImageTextView));
        // Removing the avatar deletes profile 101's key on the backend and clears ProfileHelper's
        // avatar file.
        waitUntil(() -> !backend.db.optJSONObject("avatars").has("101"));
        assertNull(ProfileHelper.getInstance().getAvatarFile());
    }

    @Test
    public void theCentresButtonsOpenTheirPages() {
        MainActivity main = signIn();
        open(main);
        // text() is used only to check that the centre's delete button is present.
        text(main, "Delete my profile");
        click(text(main, "Staff handbook"));
        WebViewFragment page = shown(main, WebViewFragment.class);
        // The handbook button opens a WebViewFragment whose "url" argument points to the handbook
        // file on the local test server.
        assertTrue(page.getArguments().getString("url").startsWith("http://localhost:8787/files/handbook.html"));
    }

    @Test
    public void aStandardAccountRegistersForAnotherStore() throws Exception {
        // The live account record is changed before sign-in, so the app sees a standard account
        // with typeid 1, which offers registration for another store.
        record("accounts", "id", 1101).put("type", "standard").put("typeid", 1);
        MainActivity main = signIn();
        click(open(main).getView().findViewById(R.id.registerForAnotherStore));
        Activity next = next(main);
        // The activity's class name is passed as the message, so a failure shows which activity
        // actually opened.
        assertTrue(next.getClass().getName(), next.getClass().getName().contains(".prelogin.registration."));
    }
}
