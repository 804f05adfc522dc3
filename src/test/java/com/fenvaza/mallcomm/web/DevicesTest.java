/*
 * Opens each device category from the main activity and checks where it leads: the scanner after
 * the camera permission, an installed app or its store page, a card in a secure window, and a map
 * fragment. Each test goes through open and then reads the activity started from main or the
 * fragment shown in it.
 */
package com.fenvaza.mallcomm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaza.mallcomm.QrReader.ScanningActivity;
import com.fenvaza.mallcomm.WebViewActivity;
import com.fenvaza.mallcomm.staffcard.StaffCardFragment;
import com.fenvaza.mallcomm.visiomap.VisioMapFragment;
import com.mallcommapp.klepierre.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The device features a category opens: the QR scanner, the staff card, the indoor map, door access. */
public class DevicesTest extends WebTest {

    @Test
    public void theScanCategoryOpensTheScannerOnceTheCameraIsGrantedAndOpensAScannedLink() throws Exception {
        open(SCANNER);
        // The category asks for the camera first; the grant is set on the shadow app before the
        // callback, so any later permission check agrees with the answer.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ScanningActivity scanner = next(main);

        // the scanner app reads a link
        Intent scan = shadowOf(scanner).getNextStartedActivityForResult().intent;
        String link = "http://localhost:8787/files/plugin.html?pass=VIS-0042";
        // The scanned text is a link, so the scanner goes on to open a web page for it.
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", link));
        Activity page = next(scanner);
        assertTrue(page instanceof WebViewActivity);
        // The page has to load the link exactly as it was read.
        assertEquals(link, page(page).getLastLoadedUrl());
    }

    @Test
    public void doorAccessOpensTheBuildsDoorAppOrItsStorePage() throws Exception {
        open(DOORS);
        // With no door app installed, opening the category starts a view of the market details URI
        // for that package.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.fenvaza.dooraccess"), store.getData());

        // once installed, the app itself
        ComponentName doors = new ComponentName("com.fenvaza.dooraccess", "com.fenvaza.dooraccess.Main");
        // A launcher activity registered for the package makes it count as installed, so opening
        // the same category again starts that component instead.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(doors);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(doors,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        open(DOORS);
        assertEquals(doors, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void theStaffCardShowsTheCategorysQrCodeCentreAndMonthInASecureWindow() throws Exception {
        open(STAFF_CARD);
        View card = shown(main, StaffCardFragment.class).getView();
        assertNotNull(((ImageView) card.findViewById(R.id.qr_code_view)).getDrawable());
        assertEquals("RIVERSIDE CENTRE", ((TextView) card.findViewById(R.id.text_centrename)).getText().toString());
        // The expected month is the current one, formatted in the default locale and upper-cased,
        // so the test holds on any day the month does not change between the two reads.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date()).toUpperCase(),
                ((TextView) card.findViewById(R.id.text_month)).getText().toString());
        // The card sets FLAG_SECURE while it is shown, and going back has to clear it again; the
        // wait covers the fragment leaving after onBackPressed.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        main.onBackPressed();
        waitUntil(() -> (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0);
    }

    @Test
    public void theIndoorMapShowsTheCategorysMapThroughItsRenderer() throws Exception {
        open(MAP);
        View map = shown(main, VisioMapFragment.class).getView();
        // The fragment's view is read as a TextView, and its text names the map this category
        // points at.
        assertEquals("Centre map (riverside-levels)", ((TextView) map).getText().toString());
    }
}
