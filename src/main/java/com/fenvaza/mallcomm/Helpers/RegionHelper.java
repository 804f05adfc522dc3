/*
 * Keeps the app's current region, UK or US, as a process-wide singleton saved in a private
 * preferences file. It maps each region to its API, CMS, food ordering, payments, plugins and SSO
 * addresses from resources. The constructor reads the multi-region resources, restores the saved
 * region or guesses one from the device locale, then writes it back through setCountryCode. When
 * multi-region support is off, the getter and setters ignore the stored value and return the
 * default region from resources. toggleRegion and updateRegionButton drive the user-facing switch,
 * and DeveloperMode can replace four of the six UK addresses.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.DataBaseWithORM.DataBaseHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.auth2.SsoManager;
import com.fenvaza.mallcomm.data.LoadCallback;

import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class RegionHelper {
    private static final String DEFAULT_COUNTRY_CODE = MallcommApplication.getStringResource(R.string.multi_region_default_country_code);
    /**
     * valueOf is exact and case-sensitive, so the default country code resource must read exactly
     * "UK" or "US". Anything else fails class initialisation.
     */
    private static final Region DEFAULT_REGION = Region.valueOf(DEFAULT_COUNTRY_CODE);

    /**
     * Used only as the monitor for synchronized blocks around countryCode.
     * setCountryCodeFromString calls setCountryCode while holding it, which works because Java
     * monitors are reentrant.
     */
    private final ReentrantLock regionLock = new ReentrantLock();
    private final boolean multiRegionSupport;
    /**
     * Can become true from the resource, from the saved flag, or from a detected region that
     * differs from the default.
     */
    private boolean regionSupportVisible;
    private Region countryCode;

    /**
     * Does nothing unless support is on and visible. Otherwise it flips between UK and US, saves
     * the new region, and reloads the SSO configuration. Only once that reload reports back does
     * it show the toast and pass the reload's result to the callback. For example, from UK it
     * switches to US and the toast shows the set text followed by "North America" in red.
     */
    public static void toggleRegion(Context context, LoadCallback callback) {
        RegionHelper regionHelper = RegionHelper.getInstance();

        if (regionHelper.isRegionSupported() && regionHelper.isRegionSupportVisible()) {
            if (regionHelper.getCountryCode() == RegionHelper.Region.UK) {
                regionHelper.setCountryCode(RegionHelper.Region.US);
            } else {
                regionHelper.setCountryCode(RegionHelper.Region.UK);
            }

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(MallcommApplication.getStringResource(R.string.change_region_set) + " ");

            int start = spannable.length();
            spannable.append(regionHelper.getCountryCode().getDisplayName());
            int end = spannable.length();
            spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SsoManager.reloadSsoConfig().enqueue((result) -> {
                Toast.makeText(context, spannable, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onResult(result);
                }
            });
        }
    }

    public enum Region {
        UK("UK"),
        US("US");

        private final String code;

        Region(String code) {
            this.code = code;
        }

        /**
         * Uppercases with a fixed locale, so matching does not depend on the device language. "us"
         * and "Us" give US, while null or any other code, such as "FR", gives the default region.
         */
        public static Region fromCode(String code) {
            if (code != null) {
                switch (code.toUpperCase(Locale.UK)) {
                    case "UK":
                        return UK;
                    case "US":
                        return US;
                }
            }
            return DEFAULT_REGION;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayName() {
            switch (this) {
                case US:
                    return "North America";
                case UK:
                default:
                    return "UK & Europe";
            }
        }

        /**
         * For UK, an enabled developer mode supplies the API address in place of the resource. The
         * US address always comes from resources.
         */
        public String getApiUrl() {
            switch (this) {
                case US:
                    return MallcommApplication.getStringResource(R.string.url_us_api);
                case UK:
                default:
                    DeveloperMode mode = DeveloperMode.getInstance();
                    // Developer mode overrides the UK endpoint
                    if (mode.isEnabled()) {
                        return mode.getApiUrl();
                    }
                    return MallcommApplication.getStringResource(R.string.url_uk_api);
            }
        }

        /**
         * CMS and SSO addresses come only from resources; developer mode does not affect them.
         */
        public String getCmsUrl() {
            switch (this) {
                case US:
                    return MallcommApplication.getStringResource(R.string.url_us_cms);
                case UK:
                default:
                    return MallcommApplication.getStringResource(R.string.url_uk_cms);
            }
        }

        public String getFoodOrderingUrl() {
            switch (this) {
                case US:
                    return MallcommApplication.getStringResource(R.string.url_us_food_ordering);
                case UK:
                default:
                    DeveloperMode mode = DeveloperMode.getInstance();
                    if (mode.isEnabled()) {
                        return mode.getFoodOrderingUrl();
                    }
                    return MallcommApplication.getStringResource(R.string.url_uk_food_ordering);
            }
        }

        public String getPaymentsUrl() {
            switch (this) {
                case US:
                    return MallcommApplication.getStringResource(R.string.url_us_payments);
                case UK:
                default:
                    DeveloperMode mode = DeveloperMode.getInstance();
                    if (mode.isEnabled()) {
                        // In developer mode, the payments address gets a "/test" suffix, unlike
                        // the other overrides, which are used as given.
                        return mode.getPaymentsUrl() + "/test";
                    }
                    return MallcommApplication.getStringResource(R.string.url_uk_payments);
            }
        }

        public String getPluginsUrl() {
            switch (this) {
                case US:
                    return MallcommApplication.getStringResource(R.string.url_us_plugins);
                case UK:
                default:
                    DeveloperMode mode = DeveloperMode.getInstance();
                    if (mode.isEnabled()) {
                        return mode.getPluginsUrl();
                    }
                    return MallcommApplication.getStringResource(R.string.url_uk_plugins);
            }
        }

        /**
         * Adds a slash before the path only when the path lacks one, and always ends with a slash.
         * With plugins base B, both "shop" and "/shop/" give B followed by "/shop/". The base
         * itself is not inspected.
         */
        public String buildPluginUrl(String path) {
            String url = getPluginsUrl();
            boolean hasStartingSlash = path.startsWith("/");
            boolean hasEndingSlash = path.endsWith("/");
            url += (hasStartingSlash ? "" : "/") + path;
            url += (hasEndingSlash ? "" : "/");

            return url;
        }

        public String getSsoUrl() {
            switch (this) {
                case US:
                    return MallcommApplication.getStringResource(R.string.url_us_sso);
                case UK:
                default:
                    return MallcommApplication.getStringResource(R.string.url_uk_sso);
            }
        }
    }

    public enum RegionGroup {
        EU,
        NA;

        /**
         * Names must be exactly EU or NA. Null or any other name is reported through
         * reportException and replaced by the default region's group: EU for UK, NA for US.
         */
        public static RegionGroup fromName(String name) {
            RegionGroup regionGroup;
            try {
                regionGroup = valueOf(name);
            } catch (Exception e) {
                MallcommApplication.reportException(e);
                switch (DEFAULT_REGION) {
                    case US:
                        regionGroup = RegionGroup.NA;
                        break;
                    case UK:
                    default:
                        regionGroup = RegionGroup.EU;
                }
            }

            return regionGroup;
        }

        public Region getCountry() {
            switch (this) {
                case NA:
                    return Region.US;
                case EU:
                default:
                    return Region.UK;
            }
        }
    }

    private static class RegionHolder {
        /**
         * The instance, and with it the constructor's preference reads and writes, is created
         * once, on the first getInstance call.
         */
        private static final RegionHelper INSTANCE = new RegionHelper();
    }

    public static RegionHelper getInstance() {
        return RegionHolder.INSTANCE;
    }

    /**
     * All region state lives in the private "Region" preferences file, under the keys
     * "country_code" and "MultipleRegionSupportVisible".
     */
    public static SharedPreferences getPreferences() {
        return MallcommApplication.getInstance().getSharedPreferences("Region", Context.MODE_PRIVATE);
    }

    /**
     * Shows the button only when support is on and visible. Its text is the prefix, the region
     * name in bold red, then the suffix on a new line; otherwise the button is set to GONE.
     */
    public static void updateRegionButton(Button regionButton) {
        RegionHelper regionHelper = RegionHelper.getInstance();

        if (regionHelper.isRegionSupported() && regionHelper.isRegionSupportVisible()) {
            regionButton.setVisibility(View.VISIBLE);

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(MallcommApplication.getStringResource(R.string.change_region_prefix) + " ");

            int start = spannable.length();
            spannable.append(regionHelper.getCountryCode().getDisplayName());
            int end = spannable.length();
            spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            spannable.append("\n" + MallcommApplication.getStringResource(R.string.change_region_suffix));
            regionButton.setText(spannable);
        } else {
            regionButton.setVisibility(View.GONE);
        }
    }

    public static boolean canChangeInLogin() {
        return MallcommApplication.getBooleanResource(R.bool.multi_region_change_in_login);
    }

    public static boolean canChangeInSearchCentres() {
        return MallcommApplication.getBooleanResource(R.bool.multi_region_change_in_search_centres);
    }

    /**
     * Lowercases with a fixed locale and checks for substrings, so a match anywhere in the string
     * counts. The url must not be null.
     */
    public static boolean isMallcommUrl(String url) {
        url = url.toLowerCase(Locale.UK);
        return url.contains("regionportal.example") || url.contains("regionportal-app.example") || url.contains("regionportal-global.example");
    }

    /**
     * With support off, countryCode is never read, so nothing saved earlier can change the answer.
     */
    public Region getCountryCode() {
        if (multiRegionSupport) {
            synchronized (regionLock) {
                return countryCode;
            }
        }
        return DEFAULT_REGION;
    }

    /**
     * Takes effect only when the visible resource is false. It then saves the hidden flag and
     * resets the region to the default, which also notifies the database through setCountryCode.
     */
    public void hideRegionSupport() {
        if (!MallcommApplication.getBooleanResource(R.bool.multi_region_support_visible)) {
            regionSupportVisible = false;
            getPreferences().edit().putBoolean("MultipleRegionSupportVisible", false).commit();
            setCountryCode(DEFAULT_REGION);
        }
    }

    public boolean isRegionSupported() {
        return multiRegionSupport;
    }

    public boolean isRegionSupportVisible() {
        return regionSupportVisible;
    }

    /**
     * A null region keeps the current one and returns it. A real region is saved with commit,
     * which writes synchronously, and then DataBaseHelper.onRegionChanged runs, even when the
     * region is unchanged.
     */
    public Region setCountryCode(Region region) {
        if (multiRegionSupport) {
            synchronized (regionLock) {
                if (region != null) {
                    countryCode = region;
                    getPreferences().edit().putString("country_code", region.getCode()).commit();
                    DataBaseHelper.onRegionChanged();
                }
                Logger.log("RegionHelper", "setCountryCode: " + countryCode.toString());
                return countryCode;
            }
        }
        return DEFAULT_REGION;
    }

    /**
     * Unknown strings become the default region through fromCode and are saved like any other. A
     * null string returns the current region without writing.
     */
    public Region setCountryCodeFromString(String countryCodeString) {
        if (multiRegionSupport) {
            synchronized (regionLock) {
                if (countryCodeString != null) {
                    Region region = Region.fromCode(countryCodeString);
                    return setCountryCode(region);
                }
                return countryCode;
            }
        }
        return DEFAULT_REGION;
    }

    /**
     * Unlike hideRegionSupport, this has no resource check and always saves true.
     */
    public void showRegionSupport() {
        regionSupportVisible = true;
        getPreferences().edit().putBoolean("MultipleRegionSupportVisible", true).commit();
    }

    private RegionHelper() {
        multiRegionSupport = MallcommApplication.getBooleanResource(R.bool.multi_region_support);
        regionSupportVisible = MallcommApplication.getBooleanResource(R.bool.multi_region_support_visible);

        // The resource can force visibility on. Otherwise the flag saved by showRegionSupport or
        // hideRegionSupport decides, and visibility defaults to hidden.
        if (!regionSupportVisible) {
            regionSupportVisible = getPreferences().getBoolean("MultipleRegionSupportVisible", false);
        }

        Logger.log("RegionHelper", "multipleRegionSupport: " + Boolean.toString(multiRegionSupport));
        Logger.log("RegionHelper", "multipleRegionSupport Visible: " + Boolean.toString(regionSupportVisible));

        if (multiRegionSupport) {
            String cc = getPreferences().getString("country_code", null);
            if (cc != null) {
                countryCode = Region.fromCode(cc);
            } else {
                // With nothing saved, the device locale picks the region. The four listed
                // countries map to US and every other country maps to UK, so a device set to
                // France gets UK.
                Locale locale = Locale.getDefault();
                if (locale.getISO3Country() != null) {
                    switch (locale.getISO3Country()) {
                        case "MEX": // Mexico
                        case "CAN": // Canada
                        case "USA": // United States
                        case "SPM": // Saint Pierre and Miquelon
                            countryCode = Region.US;
                            break;
                        default:
                            countryCode = Region.UK;
                            break;
                    }
                }
            }

            // Visibility is forced on when the region differs from the default, for example a
            // Canadian device with a UK default, but this is not saved to preferences.
            if (countryCode != DEFAULT_REGION) {
                regionSupportVisible = true;
            }
        } else {
            countryCode = DEFAULT_REGION;
        }

        // Runs even when the region came from preferences, so the first getInstance call in each
        // process rewrites the saved code and calls DataBaseHelper.onRegionChanged. With support
        // off, it returns at once without saving.
        setCountryCode(countryCode);
        Logger.log("RegionHelper", "CountryCode: " + countryCode.toString());
    }
}
