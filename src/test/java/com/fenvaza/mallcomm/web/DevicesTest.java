package com.fenvaza.mallcomm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenvaza.mallcomm.QrReader.ScanningActivity;
import com.fenvaza.mallcomm.WebViewActivity;
import com.mallcommapp.klepierre.R;

import org.junit.Test;

/** The device features a category opens: the QR scanner, door access. */
public class DevicesTest extends WebTest {

    @Test
    public void theScanCategoryOpensTheScannerOnceTheCameraIsGrantedAndOpensAScannedLink() throws Exception {
        open(SCANNER);
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ScanningActivity scanner = next(main);

        // the scanner app reads a link
        Intent scan = shadowOf(scanner).getNextStartedActivityForResult().intent;
        String link = "http://localhost:8787/files/plugin.html?pass=VIS-0042";
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", link));
        Activity page = next(scanner);
        assertTrue(page instanceof WebViewActivity);
        assertEquals(link, page(page).getLastLoadedUrl());
    }

    @Test
    public void doorAccessOpensTheDoorAppOrItsStorePage() throws Exception {
        setting(R.string.door_access_package, "com.example.doors");
        open(DOORS);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.doors"), store.getData());

        // once installed, the app itself
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.doors", "com.example.doors.Main"));
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.doors", "com.example.doors.Main"),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        open(DOORS);
        assertEquals("com.example.doors", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }
}
