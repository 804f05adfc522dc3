/*
 * Tests a web page's calls to the app through its bridge and the answers the app sends back into
 * the page. Each test opens a plugin page with plugin() and makes a bridge call with call, or with
 * answer when it needs a result. Robolectric shadows then play the system's part: they return
 * activity results, answer permission requests and fill pickers. The test checks the javascript:
 * URL the page last loaded, the window's flags or the intent the app started. returnResult, image,
 * chooseImage and imageSet are shared steps; chooseImage expects the camera request first and the
 * storage request second.
 */
package com.fenvaza.mallcomm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvaza.mallcomm.Helpers.ImagePicker;
import com.fenvaza.mallcomm.LogoutActivity;
import com.fenvaza.mallcomm.QrReader.ScanningActivity;
import com.fenvaza.mallcomm.WebViewActivity;
import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The page's calls to the app through the bridge "Mallcomm", and the app's answers into the page. */
public class BridgeTest extends WebTest {

    /** The activity's result goes back to the one that started it, as the system would do. */
    static void returnResult(Activity from, Activity to) {
        // Hands the finished activity's result code and data to the activity that started it, the
        // way the system would. Without this step the page's onActivityResult never runs and no
        // script reaches the page.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void thePageKeepsTheScreenAwakeAndClearsItsHistory() throws Exception {
        Activity page = plugin();
        call(page, mallcomm -> mallcomm.stayAwake(true));
        // The setting is read back through the bridge before the window flag is checked, so the
        // check waits until the call has taken effect.
        waitUntil(() -> answer(page, mallcomm -> mallcomm.getStayAwake()));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call(page, mallcomm -> mallcomm.stayAwake(false));
        waitUntil(() -> !answer(page, mallcomm -> mallcomm.getStayAwake()));

        call(page, mallcomm -> mallcomm.setClearHistory(true));
        // the page's next page loads
        page(page).performSuccessfulPageLoadClientCallbacks();
        webView(page).loadUrl("http://localhost:8787/files/plugin.html?step=2");
        waitUntil(() -> page(page).wasClearHistoryCalled());
    }

    @Test
    public void aScannedBadgeReachesThePageAndACancelledScanIsReported() throws Exception {
        Activity page = plugin();
        // Two passes, each opening a fresh scanner: first with a scanned text, then with null,
        // which plays a cancelled scan.
        for (String scanned : new String[]{"VIS-0042", null}) {
            call(page, mallcomm -> mallcomm.openQrScanner());
            ScanningActivity scanner = next(page);
            // the scanner app: a scanned text, or none
            Intent scan = shadowOf(scanner).getNextStartedActivityForResult().intent;
            assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
            // A scan returns RESULT_OK with the text in the SCAN_RESULT extra, and a cancel
            // returns RESULT_CANCELED with no data; the scanner must finish itself after either.
            shadowOf(scanner).receiveResult(scan, scanned != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    scanned != null ? new Intent().putExtra("SCAN_RESULT", scanned) : null);
            assertTrue(scanner.isFinishing());
            returnResult(scanner, page);
            // On success the scanned text is passed quoted to onScanQrCodeSuccess; on cancel,
            // onScanQrCodeFail receives 'cancelled'.
            assertEquals(scanned != null ? "javascript:onScanQrCodeSuccess('VIS-0042');" : "javascript:onScanQrCodeFail('cancelled');",
                    page(page).getLastLoadedUrl());
        }
    }

    /** A new image, 1600 by 1200, written to the file. */
    static Uri image(File file) throws Exception {
        // try-with-resources closes the stream, so the file is complete before its URI is handed
        // on.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * The page asks for an image no larger than 800; the app asks for the camera, then storage: the
     * system asks the user, who allows, only for a permission the manifest declares, and denies
     * any other at once. Returns the picker the app opens, with its gallery and camera entries.
     */
    static Intent chooseImage(Activity page) throws Exception {
        // Registers an activity that handles ACTION_IMAGE_CAPTURE, so the chooser gets a camera
        // entry; the [0] lookup below depends on it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        // The manifest's requested permissions decide which of the app's requests the test grants.
        List<String> declared = Arrays.asList(page.getPackageManager()
                .getPackageInfo(page.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        call(page, mallcomm -> mallcomm.chooseImage(800, 80));
        // Each pass reads the latest permission request, so the app must ask for one permission at
        // a time, camera first. A declared permission is granted on the application before the
        // callback, so a later check by the app finds it granted.
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
            assertEquals(permission, request.requestedPermissions[0]);
            if (declared.contains(permission)) shadowOf(page.getApplication()).grantPermissions(permission);
            page.onRequestPermissionsResult(request.requestCode, new String[]{permission},
                    new int[]{declared.contains(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
        // The chooser wraps the gallery's GET_CONTENT intent, and its first initial intent is the
        // camera entry registered above.
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent cameraEntry = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(camera, cameraEntry.getComponent());
        return chooser;
    }

    /** The image the page's setImage call gets, once it does. */
    static Bitmap imageSet(Activity page) {
        String script = waitForScript(page, "setImage(\"");
        // Cuts the javascript:setImage(" prefix and the "); suffix, then base64-decodes what is
        // left into the encoded image bytes.
        byte[] jpeg = Base64.decode(script.substring("javascript:setImage(\"".length(), script.length() - "\");".length()), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void aPhotoReachesThePageScaledOnceTheCameraAndStorageAreAllowed() throws Exception {
        Activity page = plugin();
        Intent chooser = chooseImage(page);
        // the camera writes its photo into the picker's file, and returns no data
        image(ImagePicker.getCacheImageFile(page, "mallcomm_image_upload.jpg"));
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);
        // The requested limit was 800, so the 1600-wide photo arrives 800 wide.
        assertEquals(800, imageSet(page).getWidth());
    }

    @Test
    public void anImagePickedFromTheGalleryReachesThePageScaled() throws Exception {
        Activity page = plugin();
        Intent chooser = chooseImage(page);
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image(new File(page.getCacheDir(), "visitor.png"))));
        Bitmap set = imageSet(page);
        // Scaling keeps the aspect ratio: 1600 by 1200 becomes 800 by 600.
        assertEquals(800, set.getWidth());
        assertEquals(600, set.getHeight());
    }

    @Test
    public void thePageOpensAnotherCategoryInTheMainScreen() throws Exception {
        Activity page = plugin();
        call(page, mallcomm -> mallcomm.openCategory("Incident report", PLUGIN_IN_TAB, null));
        com.fenvaza.mallcomm.fragment.WebViewFragment opened = shown(main, com.fenvaza.mallcomm.fragment.WebViewFragment.class);
        assertEquals("Incident report", opened.getTitle());
        // The category's page loads asynchronously, so the test waits for a URL before checking
        // its prefix.
        waitUntil(() -> page(opened.getView()).getLastLoadedUrl() != null);
        assertTrue(page(opened.getView()).getLastLoadedUrl().startsWith("http://localhost:8787/files/plugin.html/?data="));
    }

    @Test
    public void aChosenFileReachesThePageAsADataUri() throws Exception {
        Activity page = plugin();
        call(page, mallcomm -> mallcomm.chooseFile(new String[]{"application/pdf"}));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // The single MIME type passed to chooseFile becomes the type of the wrapped intent.
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        java.io.File pdf = new java.io.File(page.getCacheDir(), "pass.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-".getBytes());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pdf)));
        // Only the end of the script is checked: the file's five bytes, base64-encoded, closing
        // the data URI that setFileDataUri receives.
        assertTrue(waitForScript(page, "setFileDataUri(").endsWith(";base64,JVBERi0=\");"));
    }

    @Test
    public void exitPluginClosesThePage() throws Exception {
        Activity page = plugin();
        call(page, mallcomm -> mallcomm.exitPlugin());
        waitUntil(page::isFinishing);
    }

    @Test
    public void thePageShowsAnAlertAndAddsAnEventToTheCalendar() throws Exception {
        Activity page = plugin();
        call(page, mallcomm -> mallcomm.alert("Visitor pass", "Fill in the visitor's name."));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Fill in the visitor's name.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // addToCalendar returns true and starts an insert intent; the begin time is only checked
        // to be positive, not to match the given date.
        assertTrue(answer(page, mallcomm -> mallcomm.addToCalendar("{\"title\":\"Visitor: Jo\",\"start_date\":\"2030-05-01 09:00:00\"}")));
        Intent insert = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Visitor: Jo", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertTrue(insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) > 0);
    }

    @Test
    public void thePageSignsTheUserOutOnceTheyConfirm() throws Exception {
        Activity page = plugin();
        call(page, mallcomm -> mallcomm.logout(true));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.logout_confirm), ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        // Tapping the positive button confirms, and the next activity started must be
        // LogoutActivity.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next(page) instanceof LogoutActivity);
    }

    @Test
    public void anotherSiteALinkLeadsToCannotUseTheBridge() throws Exception {
        Activity page = plugin();
        String plugin = page(page).getLastLoadedUrl();
        // First an outside site and then the plugin's own URL is loaded through the client.
        // stayAwake must set the screen flag only while the plugin's URL is shown, so the second
        // pass shows the bridge working again after a return.
        for (String url : new String[]{"https://example.org/", plugin}) {
            page(page).getWebViewClient().shouldOverrideUrlLoading(webView(page), url);
            started(page);
            call(page, mallcomm -> mallcomm.stayAwake(true));
            // Runs any work the call posted to the main thread before the flag is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(url.equals(plugin), (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        }
    }

    @Test
    public void thePageIsToldWhenItsScreenPausesAndResumes() throws Exception {
        // A fresh WebViewActivity is built from the plugin page's intent and set up, so the
        // controller can pause and resume it.
        org.robolectric.android.controller.ActivityController<WebViewActivity> controller =
                org.robolectric.Robolectric.buildActivity(WebViewActivity.class, plugin().getIntent()).setup();
        controller.pause();
        // Each lifecycle step has the page load a javascript: URL calling onPause or onResume with
        // a quoted argument.
        assertTrue(page(controller.get()).getLastLoadedUrl().startsWith("javascript:onPause('"));
        controller.resume();
        assertTrue(page(controller.get()).getLastLoadedUrl().startsWith("javascript:onResume('"));
    }
}
