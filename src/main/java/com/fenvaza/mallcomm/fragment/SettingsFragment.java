package com.fenvaza.mallcomm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Badging.BadgeSettings;
import com.fenvaza.mallcomm.DataBaseWithORM.DataBaseHelper;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.CacheHelper;
import com.fenvaza.mallcomm.Helpers.DeveloperMode;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.LoginActivity.DevModeFragment;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.Policies.PolicyActivity;
import com.fenvaza.mallcomm.api.managers.ConfigManager;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.permissions.AppPermission;
import com.fenvaza.mallcomm.storage.management.StorageManagement;

import java.io.File;

/**
 * Settings screen with read-only info rows, a location permission row, policy links, a badge
 * toggle and developer mode entry.
 */
public class SettingsFragment extends BaseFragment {

    ViewGroup permissionLocationView;
    ViewGroup sectionPermissions;

    /**
     * Clear the cached files.
     */
    public static void clearCache() {
        // listFiles returns null when the cache directory is missing or unreadable, so the null
        // check is needed. Only top-level entries are deleted; a non-empty subdirectory fails to
        // delete and its result is ignored.
        File[] files = MallcommApplication.getInstance().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }

        // In-memory cache is cleared after the files, so nothing is rebuilt from files that are
        // about to vanish.
        CacheHelper.clear();
    }

    /**
     * Drop and recreate the database.
     */
    public static void resetDatabase() {
        // Any failure is reported and swallowed, so callers cannot tell whether the tables were
        // recreated.
        try {
            DataBaseHelper databaseHelper = DataBaseHelper.getInstance();
            databaseHelper.dropAndCreateTables(databaseHelper.getConnectionSource(), true, true);
            // Closes the shared helper instance from getInstance, so later users go through
            // whatever reopen path the helper has.
            databaseHelper.close();
        } catch (Exception e) {
            MallcommApplication.reportException(e);
        }
    }

    /**
     * Return name for analytics.
     */
    @Override
    public String getAnalyticsName() {
        return MenuTarget.SETTINGS.getKey();
    }

    @Override
    public void onResume() {
        // Runs on every resume because the user may have changed the permission in system settings
        // while away, and the row must reflect the new state.
        super.onResume();

        // If location permission state changed, update it on the UI.
        setupPermissionRow(permissionLocationView, AppPermission.LOCATION);
    }

    /**
     * Get a resource string for title of the view.
     */
    @Override
    public String getTitle() {
        return getResources().getString(R.string.title_activity_settings);
    }

    /**
     * Create the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Role and device ids fall back to 0 when not yet stored, so a 0 shown here means the
        // value was never saved.
        SharedPreferences prefs = MallcommApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);

        // Set up rows of info texts.
        setupInfoRow(rootView, R.id.release, R.string.pref_title_release, "4.1.27ca");
        setupInfoRow(rootView, R.id.appVersion, R.string.pref_title_version, "2.0.0");
        // The build number is a fixed int turned into text, so it shows as "26".
        setupInfoRow(rootView, R.id.appBuild, R.string.pref_title_build, String.valueOf(26));
        setupInfoRow(rootView, R.id.uid, R.string.pref_title_uid, String.valueOf(AppHelper.getAndroidId()));
        setupInfoRow(rootView, R.id.roleId, R.string.pref_title_role_id, String.valueOf(prefs.getInt("roleid", 0)));
        // This row doubles as the developer mode tap target; see setupInfoRow.
        setupInfoRow(rootView, R.id.deviceId, R.string.pref_title_device_id, String.valueOf(prefs.getInt("deviceid", 0)));

        // Must be looked up before setupPermissionRow, which makes this section visible and would
        // throw on a null field.
        sectionPermissions = (ViewGroup) rootView.findViewById(R.id.sectionPermissions);

        // Set up permissions buttons.
        permissionLocationView = (ViewGroup) rootView.findViewById(R.id.permissionLocation);
        setupPermissionRow(permissionLocationView, AppPermission.LOCATION);

        // Set up terms and conditions button.
        Button termsAndConditions = (Button) rootView.findViewById(R.id.termsButton);
        // When the menu config hides terms, the button is removed from layout instead of left
        // without a listener.
        if (!ConfigManager.getInstance().isHidden(MenuTarget.TERMS_AND_CONDITIONS)) {
            termsAndConditions.setOnClickListener(v -> PolicyActivity.launchPolicy(getContext(), Policy.PolicyType.TermsAndConditions));
        } else {
            termsAndConditions.setVisibility(View.GONE);
        }

        // Set up privacy policy button and set visibility according to availability.
        Button privacyPolice = rootView.findViewById(R.id.privacy_policy_button);

        // Privacy policy needs both the menu not hiding it and a known status for that policy; if
        // either fails the button is removed.
        if (!ConfigManager.getInstance().isHidden(MenuTarget.PRIVACY_POLICY) && Policy.hasStatus(Policy.PolicyType.PrivacyPolicy)) {
            privacyPolice.setOnClickListener(v -> PolicyActivity.launchPolicy(getContext(), Policy.PolicyType.PrivacyPolicy));
        } else {
            privacyPolice.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.data_storage_usage_button).setOnClickListener(v -> {
            Activity act = getActivity();
            // The fragment may be detached by the time the click arrives, so no activity means
            // nothing is launched.
            if (act != null) {
                Intent intent = new Intent(getActivity(), StorageManagement.class);
                act.startActivity(intent);
            }
        });

        // Set up badges switch.
        CheckBox cb = (CheckBox) rootView.findViewById(R.id.badgesSwitcher);
        // When badges cannot be toggled, the whole options layout is hidden, not just the
        // checkbox.
        if (BadgeSettings.isBadgeSwitchAvailable()) {
            cb.setChecked(BadgeSettings.isBadgesEnabled());
            // Every change is written straight through to BadgeSettings; there is no save or
            // cancel step.
            cb.setOnCheckedChangeListener((compoundButton, checked) -> BadgeSettings.setBadgesEnabled(checked));
        } else {
            // Hide options layout if it is not available
            LinearLayout options = (LinearLayout) rootView.findViewById(R.id.optionsLayout);
            options.setVisibility(View.GONE);
        }

        // Set up open settings button.
        View button = rootView.findViewById(R.id.button_app_settings);

        button.setOnClickListener(v -> {
            MallcommApplication.openAppSettings();
        });

        // Set up developer mode.
        DevModeFragment.setupDevModeButtons(rootView);

        return rootView;
    }

    /**
     * Set up a permission option row.
     *
     * @param permissionsView The view for rendering the permission.
     * @param permission      The permission to set up in the view.
     */
    public void setupPermissionRow(ViewGroup permissionsView, AppPermission permission) {
        // Check permission.
        boolean active = permission.createRequest().isGranted(getBaseActivity());

        // The row is shown when the permission is given. In case of location service it is also
        // shown when the permission is missing but the app contains links that could potentially
        // need it. Without such links the row stays hidden to avoid confusing the user.
        boolean showRow = active;
        // Only location gets the fallback; any other permission row is hidden whenever the
        // permission is not granted.
        if (permission == AppPermission.LOCATION && !active) {
            // The first visible category with a link is enough; the search result is only tested
            // against null.
            Category category = ContentManager.getInstance().find(ctgr -> (ctgr.getLink() != null && ctgr.getOptions().isVisible()));
            if (category != null) {
                showRow = true;
            }
        }

        // Hide row if it is not needed.
        if (!showRow) {
            permissionsView.setVisibility(View.GONE);
            // The section itself is not hidden here, so it keeps any visibility set earlier.
            return;
        }

        // Get label from permission and put it to the text view.
        String permissionName = permission.getLabel();
        ((TextView) permissionsView.findViewById(R.id.titleTextView)).setText(permissionName);

        // Set up switch.
        SwitchCompat switchCompat = (SwitchCompat) permissionsView.findViewById(R.id.settings_switch);
        switchCompat.setEnabled(true);
        // The switch only shows state and cannot be toggled, because permissions have to be
        // changed in system settings; tapping the row shows a toast explaining that.
        switchCompat.setClickable(false);
        switchCompat.setChecked(active);
        permissionsView.setOnClickListener(v -> Toast.makeText(getContext(), R.string.settings_how_to_change_permissions, Toast.LENGTH_LONG).show());

        permissionsView.setVisibility(View.VISIBLE);
        // The section is only made visible by a shown row, so with every row hidden it keeps its
        // layout default.
        sectionPermissions.setVisibility(View.VISIBLE);
    }

    /**
     * Set up a row of information text.
     *
     * @param rootView The root view to perform lookups on.
     * @param viewId   The id of the row within the root view.
     * @param strId    The id of the title string for the row.
     * @param value    The value of the information to display.
     */
    public void setupInfoRow(View rootView, int viewId, int strId, String value) {
        LinearLayout inflated = (LinearLayout) rootView.findViewById(viewId);
        ((TextView) inflated.findViewById(R.id.titleTextView)).setText(strId);
        ((TextView) inflated.findViewById(R.id.valueTextView)).setText(value);
        // Only the device id row gets the tap handler; every other info row is plain text.
        if (viewId == R.id.deviceId) {
            Logger.log("DeveloperMode", "set on click listener");
            inflated.setOnClickListener(v -> {
                DeveloperMode devMode = DeveloperMode.getInstance();
                Logger.log("DeveloperMode", "devMode is enabled: " + devMode.isEnabled());
                // Taps are only counted while developer mode is off; once it is on, each tap just
                // refreshes the buttons.
                if (!devMode.isEnabled()) devMode.registerTap();
                if (devMode.isEnabled()) {
                    // Uses the current fragment view rather than the captured rootView; it may be
                    // null if the view has been destroyed.
                    DevModeFragment.setupDevModeButtons(getView());

                }
            });
        }
    }

    @Override
    public boolean isLongRefreshable() {
        return false;
    }

    @Override
    public boolean isEmptyContent() {
        return false;
    }
}
