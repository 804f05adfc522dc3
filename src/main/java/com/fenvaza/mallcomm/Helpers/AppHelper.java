/*
 * Builds signed request URLs for the regional API, SSO, payments and food-ordering services, and
 * holds the app's shared helpers for login, device registration, centre configuration, category
 * navigation, dates and image URLs. Any request id a caller leaves at zero is filled from the
 * "UserPrefs" shared preferences, which handleLogin, fetchDeviceId and fetchConfig write, so those
 * must succeed before signed requests carry real account values. Centre branding, date format and
 * time zone live in static fields that fetchConfig sets and the static getters read. Opening a
 * category runs through openCategoryChecked, which may first show a policy screen, then
 * openCategoryDirect, which gives a fragment to the ClickEvent or starts an activity or external
 * app.
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Analytics;
import com.fenvaza.mallcomm.Badging.BadgeManager;
import com.fenvaza.mallcomm.DataBaseWithORM.DBItemJSON;
import com.fenvaza.mallcomm.DataBaseWithORM.StreamScl;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Policies.CategoryPolicyActivity;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.QrReader.ScanningActivity;
import com.fenvaza.mallcomm.Registration.ProfileAccountIds;
import com.fenvaza.mallcomm.WebViewActivity;
import com.fenvaza.mallcomm.api.managers.ActionDispatcher;
import com.fenvaza.mallcomm.api.managers.CacheMode;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.document.DocumentItemFragment;
import com.fenvaza.mallcomm.auth.DocumentDownloadTask;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.fragment.CategoryFragment;
import com.fenvaza.mallcomm.fragment.EmptyFragment;
import com.fenvaza.mallcomm.fragment.WebViewFragment;
import com.fenvaza.mallcomm.lists.CategoryGridFactory;
import com.fenvaza.mallcomm.lists.CategoryWebFactory;
import com.fenvaza.mallcomm.fragment.lists.ItemListFactory;
import com.fenvaza.mallcomm.lists.MyEventsFragment;
import com.fenvaza.mallcomm.lists.CategoryListFactory;
import com.fenvaza.mallcomm.staffcard.StaffCardFragment;
import com.fenvaza.mallcomm.visiomap.VisioMapFragment;
import com.fenvaza.mallcomm.integrations.IntegrationManager;
import com.fenvaza.mallcomm.integrations.launch.Launcher;
import com.fenvaza.mallcomm.items.detail.ItemEvent;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.network.endpoint.QueryParams;
import com.fenvaza.mallcomm.network.filter.QueryFilter;
import com.fenvaza.mallcomm.stream.Account;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.api.stream.consumer.model.AccountData;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.permissions.PermissionCallback;
import com.fenvaza.mallcomm.permissions.PermissionDispatcher;
import com.fenvaza.mallcomm.permissions.PermissionUtil;
import com.fenvaza.mallcomm.auth2.SsoManager;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry the API key and app version used in every built URL; almost everything else here
 * is static and needs no instance.
 */
public class AppHelper {

    /**
     * Set to the application instance by the Region constructor, whatever context a caller passes,
     * so preferences and resources are read from the application context.
     */
    Context appContext = null;
    /**
     * Read from resources in the constructor; if that throws, it stays empty and the empty value
     * still goes into the api_key parameter of every URL.
     */
    String apiKey = "";
    /**
     * Package version name, sent URL-encoded as the appversion parameter; empty if the package
     * lookup fails.
     */
    String appVersion = "";
    /**
     * The branding fields below are written by fetchConfig and read by static getters that may run
     * on other threads; volatile makes each new value visible to them.
     */
    private volatile static String logo;
    private volatile static String dashboardLogo;
    private volatile static String buttonIconSet;
    private volatile static String navbarLogo;
    private volatile static String thumbnailLogo;
    /**
     * One signer shared by every instance and thread; it is reset before each signature, so
     * buildApiUrl locks on it for the reset and sign pair.
     */
    private final static RequestSigner requestSigner;
    /**
     * Default date pattern, put back by setDateFormat whenever the centre config has no usable
     * date_format.
     */
    private static String dateFormat = "dd/MM/yyyy";
    /**
     * Device default until setTimeZone applies the centre's locale_timezone.
     */
    private static TimeZone timeZone = TimeZone.getDefault();
    
    static {
        Locale.getDefault();

        // Created once when the class loads, from a key that PasswordChecker.decode builds from
        // the int array.
        requestSigner = new RequestSigner(PasswordChecker.decode(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 }));
    }

    public AppHelper() {
        this((Context)null);
    }

    /**
     * Selects which regional base URL buildApiUrl starts from; the query string and signing are
     * the same for every type.
     */
    public enum ServiceType {
        API,
        SSO,
        Payments,
        FoodOrdering;
        
        /**
         * Each call asks RegionHelper for the current region, so a region change applies to every
         * URL built afterwards; API is also the default branch.
         */
        public String baseUrl() {
            switch (this) {
                case SSO:
                    return RegionHelper.getInstance().getCountryCode().getSsoUrl();

                case Payments:
                    return RegionHelper.getInstance().getCountryCode().getPaymentsUrl();

                case FoodOrdering:
                    return RegionHelper.getInstance().getCountryCode().getFoodOrderingUrl();

                default:
                    return RegionHelper.getInstance().getCountryCode().getApiUrl();
            }
        }
    }
    
    /**
     * Delegates to the Region constructor with the region RegionHelper currently reports.
     */
    public AppHelper(Context pContext) {
        this(RegionHelper.getInstance().getCountryCode());
    }
    
    /**
     * Loads the key and version; a failure is printed and construction still finishes, leaving the
     * affected fields at their empty defaults.
     */
    public AppHelper(RegionHelper.Region region) {
        appContext = MallcommApplication.getInstance();

        try {
            apiKey = appContext.getString(R.string.api_key);
            
            appContext.getString(R.string.api_version);
            region.getApiUrl();

            appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Shorthand for an API service URL where every id comes from stored preferences.
     */
    public String buildDefaultApiUrl(String param, String... extraParams) {
        return buildUrl(ServiceType.API, param, extraParams);
    }
    
    /**
     * Same result as buildDefaultApiUrl.
     */
    public String buildDefaultUrl(String param, String... extraParams) {
        return buildDefaultApiUrl(param, extraParams);
    }
    
    /**
     * With ids present, their values are used, though any id that is zero is still replaced by the
     * stored one inside buildApiUrl; with null ids everything comes from preferences.
     */
    public String buildUrlFor(ProfileAccountIds ids, String param, String... extraParams) {
        return ids != null
            ? buildApiUrl(ServiceType.API, ids.deviceId, ids.profileId, ids.centreId, ids.localId, ids.roleId, param, extraParams)
            : buildDefaultApiUrl(param, extraParams);
    }
    
    /**
     * Passing zero for every id makes buildApiUrl use the stored device, profile, centre, local
     * and role ids.
     */
    public String buildUrl(ServiceType serviceType, String param, String... extraParams) {
        return buildApiUrl(serviceType, 0, 0, 0, 0, 0, param, extraParams);
    }
    
    /**
     * Each filter's toString becomes an extra parameter, so it must read "name=value"; buildApiUrl
     * drops any entry without '=' after the first character.
     */
    public String buildApiUrlWithFilters(ServiceType serviceType, QueryParams param, QueryFilter... filters) {
        String[] arr = new String[filters.length];

        for (int i = 0; i < filters.length; i++) {
            arr[i] = filters[i].toString();
        }

        return buildApiUrl(serviceType, 0, 0, 0, 0, 0, param.toString(), arr);
    }
    
    /**
     * Builds the plain query string, signs it, and returns base URL, path and "?data=" followed by
     * the URL-encoded signature, so the server sees only the signed data parameter. A zero id is
     * treated as "not given" and replaced, explicit centreid or localid entries in extraParams
     * override, and a "baseURL=" entry swaps the service base. Errors inside are reported, not
     * thrown.
     */
    public String buildApiUrl(ServiceType serviceType, int deviceid, int profileid, int centreid, int localid, int roleid, String param, String... extraParams) {
        String message = "";
        String urlBase;

        SharedPreferences preferences = appContext.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);

        // Zero means unset: device, centre, local and role ids come from preferences, the profile
        // id from ProfileHelper, and each stays zero if nothing is stored.
        if (deviceid == 0) {
            deviceid = preferences.getInt("deviceid", 0);
        }

        if (profileid == 0) {
            profileid = AppHelper.getProfileId();
        }

        if (centreid == 0) {
            centreid = preferences.getInt("centreid", 0);
        }

        if (localid == 0) {
            localid = preferences.getInt("localid", 0);
        }

        if (roleid == 0) {
            roleid = preferences.getInt("roleid", 0);
        }
        
        // When no centre id is known and the build does not search centres (search_centres
        // resource is 0), the centre id fixed in resources is used.
        if (centreid == 0
                && MallcommApplication.getIntegerResource(R.integer.search_centres) == 0) {

            centreid = MallcommApplication.getIntegerResource(R.integer.centreid);
        }

        try {
            // Only the first leading slash is removed, because a slash is added after the base
            // below; "/items" becomes "items", while "//items" keeps one slash.
            if (param.length() > 0 && param.substring(0, 1).equals("/")) {
                param = param.replaceFirst("/", "");
            }
            
            urlBase = serviceType.baseUrl();
            
            if (extraParams != null && extraParams.length > 0) {
                for (int i = 0; i < extraParams.length; i++) {
                    // A "baseURL=" entry replaces the service base; split on "=" must give exactly
                    // two parts, so a value that itself contains "=" or is empty is ignored, and
                    // one trailing slash is trimmed.
                    if (extraParams[i].startsWith("baseURL")) {
                        try {
                            String[] parts = extraParams[i].split("=");

                            if (parts.length == 2 && parts[1] != null && parts[1].length() > 0) {
                                urlBase = parts[1];
                                
                                if (urlBase.substring(urlBase.length() - 1, urlBase.length()).equals("/")) {
                                    urlBase = urlBase.substring(0, urlBase.length() - 1);
                                }
                            }
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                    else if (extraParams[i].startsWith("centreid")) {
                        try {
                            String[] parts = extraParams[i].split("=");
                            if (parts.length == 2 && parts[1] != null && parts[1].length() > 0) {
                                int id = Integer.valueOf(parts[1]);
                                if (id != 0) {
                                    centreid = id;
                                }
                            }
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                    else if (extraParams[i].startsWith("localid")) {
                        try {
                            String[] parts = extraParams[i].split("=");
                            if (parts.length == 2 && parts[1] != null && parts[1].length() > 0) {
                                int id = Integer.valueOf(parts[1]);
                                if (id != 0) {
                                    localid = id;
                                }
                            }
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                }
            }

            // Seconds since the epoch, sent as gentime on every request.
            long gentime = currentTimeSeconds();

            StringBuilder builder = new StringBuilder();

            // The fixed parameters always come first and in this order, ahead of any extra
            // parameters.
            builder.append("api_key=")
                   .append(apiKey)
                   .append("&")
                   .append("appversion=")
                   .append(urlEncode(appVersion))
                   .append("&")
                   .append("appid=")
                   .append(appContext.getResources().getInteger(R.integer.appid));

            builder.append("&")
                   .append("gentime=")
                   .append(gentime);

            builder.append("&")
                   .append("lang=")
                   .append(AppHelper.urlEncode(MallcommApplication.getStringResource(R.string.api_language_code)));

            builder.append("&")
                .append("deviceid=")
                .append(deviceid);

            builder.append("&")
                .append("profileid=")
                .append(profileid);

            builder.append("&")
                .append("centreid=")
                .append(centreid);

            builder.append("&")
                .append("localid=")
                .append(localid);

            builder.append("&")
                .append("roleid=")
                .append(roleid);
            
            builder.append("&")
                .append("release=")
                .append("4.1.27ca");
            
            builder.append("&")
                .append("android_release=")
                .append("1");
            
            builder.append("&")
                .append("osversion=")
                .append("android_"+Integer.toString(Build.VERSION.SDK_INT));

            // Extra parameters are appended after the fixed ones; centreid and localid entries are
            // skipped because their values already went into their own fields above, while every
            // other entry, baseURL included, is appended.
            if(extraParams != null && extraParams.length > 0){
                for(String p : extraParams){

                    if (p.startsWith("centreid") || p.startsWith("localid")) {
                        continue;
                    }

                    try{
                        // The split is at the first '=', so values may contain '='; entries with
                        // no '=' or starting with '=' are dropped. Only the value is encoded: "q=a
                        // b" appends "&q=a%20b".
                        int seperator = p.indexOf('=');
                        
                        if(seperator > 0){   
                            String paramName = p.substring(0, seperator);
                            String paramValue = AppHelper.urlEncode(p.substring(seperator+1));
                            
                            builder.append("&")
                                   .append(paramName)
                                   .append("=")
                                   .append(paramValue);
                        }
                    }
                    catch(Exception ex){
                        MallcommApplication.reportException(ex);
                    }
                }
            }

            // Always the final parameter of the signed string.
            builder.append("&padding=")
                   .append("1");
            
            message = builder.toString();

            // isDebug gates this log and returns false, so the plain query string is not logged.
            if (isDebug()) {
                Log.d("Helper", "BUILD: " + message);
            }
            
            String data;
            // reset and sign must run as one step on the shared signer, or two threads could mix
            // their inputs.
            synchronized (requestSigner) {
                requestSigner.reset();
                data = requestSigner.sign(message);
            }
            
            // Encoded so the whole signature travels as the single value of the data parameter.
            data = AppHelper.urlEncode(data);
            
            // Adds a slash only when the base lacks one, so base "h" and path "items" give
            // "h/items?data=...".
            String baseUrl = urlBase + (urlBase.endsWith("/") ? "" : "/");

            message = baseUrl + param + "?data=" + data;

        }
        catch (Exception e) {
            MallcommApplication.reportException(e);
        }

        if (isDebug()) {
            Log.d("Helper", "BUILD: " + message);
        }

        // Every result is passed to DeveloperMode, including the value left in message when an
        // exception stopped the build.
        DeveloperMode.getInstance().logRequest(message);

        return message;
    }
    
    /**
     * escapePercent first rewrites any '%' not followed by two hex digits, so "50%" decodes to
     * "50%" instead of making URLDecoder throw; null gives "", and on failure the input comes back
     * unchanged.
     */
    public static String urlDecode(String value) {
        try {
            return value != null ? URLDecoder.decode(escapePercent(value), "UTF-8") : "";
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return value;
    }
    
    /**
     * URLEncoder turns spaces into '+'; replacing it gives "%20", so "a b" becomes "a%20b". A
     * literal '+' is already "%2B" by then and is not touched; null gives "".
     */
    public static String urlEncode(String value) {
        try {
            return value != null ? URLEncoder.encode(value, "UTF-8").replace("+", "%20") : "";
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return value;
    }
    
    /**
     * Applies a login reply: picks an account, stores its ids in preferences, fills the session
     * and profile when the reply has a positive id, then registers the device and loads centre
     * config. Returns true only when profile, centre, local, role and device ids are all non-zero
     * and an accounts list is stored; any exception returns false.
     */
    public Boolean handleLogin(String email, String token, JSONObject object) {
        
        SharedPreferences preferences = appContext.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);

        // Starts from the current profile id, so a reply without an id can still confirm if a
        // profile was already loaded.
        int profileid = AppHelper.getProfileId();
        // Read before the editor writes anything, so the account chosen on an earlier login can be
        // kept.
        final int oldLocalid = preferences.getInt("localid", 0);

        SharedPreferences.Editor editor = preferences.edit();
        
        try {
            JSONArray accounts = JsonUtils.getArray(object, "accounts");
            Account account = null;

            List<Account> accountList = Account.fromJson(accounts);
            
            if (accountList.size() > 0) {
                account = accountList.get(0);
                
                // The first account is used unless it is unapproved or blocked, in which case the
                // first approved and unblocked account replaces it; if none qualifies the first
                // account stays.
                if (account.approved == 0 || account.blocked == 1) {
                    for (Account a: accountList) {
                        if (a.approved == 1 && a.blocked == 0) {
                            account = a;
                            break;
                        }
                    }
                }

                // A stored local id takes priority over the approval rule: with accounts 5
                // (blocked) and 7 (approved) and stored localid 5, account 5 is selected.
                if (oldLocalid > 0) {
                    for (Account a: accountList) {
                        if (a.localId == oldLocalid) {
                            account = a;
                            break;
                        }
                    }
                }

                // The chosen account's ids and flags are written into preferences, where
                // buildApiUrl and the confirmation checks below read them.
                editor.putInt("localid", account.localId);
                editor.putInt("centreid", account.centreId);
                editor.putInt("roleid", account.roleId);
                editor.putInt("blocked", account.blocked);
                editor.putInt("email_verified", account.emailVerified);
                editor.putInt("approved", account.approved);
                editor.putInt("approved2", account.approved2);
                editor.putLong("setuptime", account.setupTime);

                // The raw accounts array is stored; its presence is one of the confirmation
                // conditions.
                editor.putString("accounts", accounts.toString());
            }
            else {
                // With no accounts the stored list is removed, so confirmation fails below.
                editor.remove("accounts");
            }
            
            // Only a reply with a positive id fills the session, profile and settings; otherwise
            // just the account preferences change.
            if (object.has("id") && object.getInt("id") > 0) {
                SessionManager userSession = SessionManager.getInstance();

                profileid = JsonUtils.getInt(object, "id", 0);

                userSession.setId(profileid);
                userSession.setEmail(JsonUtils.getString(object, "email", ""));
                userSession.setFirstName(JsonUtils.getString(object, "firstname", ""));
                userSession.setLastName(JsonUtils.getString(object, "lastname", ""));
                userSession.setPhone(JsonUtils.getString(object, "phone", "").trim());
                userSession.setSecurityPhone(JsonUtils.getOptionalString(object, "security_phone").trim());
                userSession.setMarketing(JsonUtils.getString(object, "marketing", "0"));

                // the second argument is the password (LoginTask); the session token is the reply's
                userSession.setPassword(token);
                userSession.setToken(JsonUtils.getString(object, "token", ""));
                
                ProfileHelper profileHelper = ProfileHelper.getInstance();

                // The active account is set before loading the profile and before the settings
                // request, which reads the centre id from that account.
                profileHelper.setActiveAccount(account, accountList);
                profileHelper.loadProfile();

                ApiResponse<AccountData> settings = ApiEndpoints.Centres
                        .getAppChannels(profileHelper.account.centreId).execute();

                // An empty AccountData stands in when the settings call returns no value, so
                // settings are never left null.
                profileHelper.setSettings(
                        settings.getValue() != null ? settings.getValue() : new AccountData());
            }

            // commit writes synchronously, so the preference reads below see the values chosen
            // above.
            editor.commit();

            // Each check below can only turn confirmation off; any missing id or accounts list
            // leaves the user unconfirmed.
            boolean confirmed = profileid != 0;

            if (preferences.getInt("centreid", 0) == 0) {
                confirmed = false;
            }
            
            if (preferences.getInt("localid", 0) == 0) {
                confirmed = false;
            }
            
            if (preferences.getInt("roleid", 0) == 0) {
                confirmed = false;
            }

            if (preferences.getString("accounts", null) == null) {
                confirmed = false;
            }

            if (confirmed) {
                // fetchDeviceId registers only when the profile id is positive, which the profile
                // load above provides; it stores the id with apply, which updates the in-memory
                // preferences at once, so the next check sees it.
                fetchDeviceId();
                fetchConfig();
                
                if (preferences.getInt("deviceid", 0) == 0) {
                    confirmed = false;
                }

                // The logged-in flag is written whether or not the device id check passed.
                SessionManager.getInstance().setLoggedIn(confirmed);
                
                if (confirmed) {
                    
                    // A failed set-primary call that is not a network problem is reported, but
                    // login still returns true.
                    ApiResponse response = ApiEndpoints.Profiles.setPrimary().execute();

                    if (!response.isSuccess() && !response.isNetworkIssue()) {
                        MallcommApplication.reportException(new Error("login, profiles/set_primary"));
                    }
                    
                    ProfileHelper profileHelper = ProfileHelper.getInstance();

                    BadgeManager.getInstance().updateBadges(profileHelper.profile.id, profileHelper.account.localId);

                    // Clears the api.managers SessionManager, a different class from the
                    // SessionManager filled above.
                    com.fenvaza.mallcomm.api.managers.SessionManager.clear();

                    Policy.refreshCache();
                }
            }
            
            return confirmed;
        } catch (JSONException e) {
            MallcommApplication.reportException(e);
        } catch (Exception e) {
            MallcommApplication.reportException(e);
        }
        
        // Reached only after an exception; preference changes are saved only if commit was reached
        // first.
        return Boolean.FALSE;
    }
    
    /**
     * True when an active network exists and is connected or connecting; false when the service or
     * network info is unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        boolean canWeDownload = false;
        
        if(connMgr != null) {
            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            
            if (netInfo != null && netInfo.isConnectedOrConnecting())
                canWeDownload = true;
        }
        
        return canWeDownload;
    }
    
    /**
     * Loads the centres reply and applies its "config" object to the static branding, time zone
     * and date format fields, then caches the whole reply as "centre_data". Returns true only when
     * a config object was present; a failed call or missing config leaves every field unchanged.
     */
    public boolean fetchConfig() {
        try {
            ApiResponse response = ApiEndpoints.Centres.getCentres().execute();

            if(response.isSuccess()) {
                JSONObject object = response.getResultObject();
                
                if (object != null && object.has("config")) {

                    JSONObject config = object.getJSONObject("config");

                    // Each setting has its own try, so a missing or badly typed value resets only
                    // that setting to null or its default while the others still apply.
                    try {
                        setLogo(config.getString("logo"));
                    }
                    catch (Exception ex) {
                        setLogo(null);
                    }

                    try {
                        if (config.has("dashboard_logo")) {
                            setDashboardLogo(config.getString("dashboard_logo"));
                        }
                        else {
                            setDashboardLogo(null);
                        }
                    }
                    catch (Exception ex) {
                        setDashboardLogo(null);
                    }

                    try {
                        if (config.has("navbar_logo")) {
                            setNavbarLogo(config.getString("navbar_logo"));
                        }
                        else {
                            setNavbarLogo(null);
                        }
                    }
                    catch (Exception ex) {
                        setNavbarLogo(null);
                    }

                    try {
                        if (config.has("thumbnail_logo")) {
                            setThumbnailLogo(config.getString("thumbnail_logo"));
                        }
                        else {
                            setThumbnailLogo(null);
                        }
                    }
                    catch (Exception ex) {
                        setThumbnailLogo(null);
                    }

                    try {
                        if (config.has("button_icon_set")) {
                            setButtonIconSet(config.getString("button_icon_set"));
                        }
                        else {
                            setButtonIconSet(null);
                        }
                    }
                    catch (Exception ex) {
                        setButtonIconSet(null);
                    }

                    try {
                        if (config.has("locale_timezone")) {
                            setTimeZone(config.getString("locale_timezone"));
                        }
                        else {
                            setTimeZone(null);
                        }
                    }
                    catch (Exception ex) {
                        setTimeZone(null);
                    }

                    try {
                        if (config.has("locale")) {
                            checkLocale(object.getString("locale"));
                        }
                        else {
                            checkLocale(null);
                        }
                    }
                    catch (Exception ex) {
                        checkLocale(null);
                    }

                    try {
                        if (config.has("date_format")) {
                            setDateFormat(config.getString("date_format"));
                        }
                        else {
                            setDateFormat(null);
                        }
                    }
                    catch (Exception ex) {
                        setDateFormat(null);
                    }
                    
                    // The whole reply, not only config, is cached under centre_data.
                    SharedPreferences preferences = appContext.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
                   
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("centre_data", object.toString());
                    editor.commit();
                    
                    return true;
                }
            }
        }
        catch (Exception ex) {
            MallcommApplication.reportException(ex);
        }
        
        return false;
    }
    
    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";

        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            
            byte messageDigest[] = digest.digest();
            
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            
            for (byte aMessageDigest : messageDigest) {   
                // Masking with 0xFF turns the signed byte into 0 to 255; the loop pads to two
                // digits, so byte -1 gives "ff" and byte 10 gives "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);

                while (h.length() < 2) {
                    h = "0" + h;
                }

                hexString.append(h);
            }
            
            return hexString.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            MallcommApplication.reportException(ex);
        }

        // If MD5 is unavailable the error is reported and the input is returned unhashed.
        return s;
    }
    
    /**
     * Hashes the UTF-8 bytes and returns the 32-byte digest as 44 Base64 characters with no line
     * breaks; any failure is reported and rethrown.
     */
    public static String sha256Base64(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bHash = md.digest(s.getBytes("UTF-8"));
            return Base64.encodeToString(bHash, Base64.NO_WRAP);
        }
        catch (Exception ex) {
            MallcommApplication.reportException(ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * mutate gives the drawable its own state, so the tint does not spread to other drawables
     * loaded from the same resource; the same instance is returned.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }
    
    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }
    
    /**
     * Opens the category with no SSO value.
     */
    public static void openCategory(Context ctx, String title, Category category, ClickEvent clickEvent) {
        openCategoryChecked(ctx, title, category, clickEvent, null);
    }
    
    /**
     * A null category does nothing. A category that requires a policy first shows
     * CategoryPolicyActivity with request code 200, and the callback opens the category once that
     * activity reports back; without a MainActivity instance nothing opens.
     */
    public static void openCategoryChecked(Context ctx, String title, Category category, ClickEvent clickEvent, String sso) {
        if (category != null) {
            if (category.requiresPolicy()) {
                MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity != null) {
                    CategoryPolicyActivity.startForResult(mainActivity, category, 200,
                            (status, message) -> openCategoryDirect(ctx, title, category, clickEvent, sso));
                }
            }
            else {
                openCategoryDirect(ctx, title, category, clickEvent, sso);
            }
        }
    }
    
    /**
     * Chooses the screen for an allowed category from its segue type and emits it through
     * clickEvent, or starts an activity, scanner, SSO page, external URL or integration launcher;
     * a category that is not allowed gets the no-permission screen.
     */
    public static void openCategoryDirect(Context context, String title, Category category, ClickEvent clickEvent, String sso) {
        if (category != null) {
            Log.d("Helper", "Open category with type: " + category.getSegueType().toString() + " (" + category.getTypeName() + ")");
            
            if (category.allowed) {
                // dispatch on the position of the segue type in its enum
                int segueType = category.getSegueType().ordinal();
                
                // The cases are enum positions, so reordering or inserting segue type constants
                // changes which screen opens; any position not listed goes to
                // openFallbackCategory.
                switch (segueType) {
                    case 4:
                        clickEvent.emit(CategoryFragment.newInstance(category));
                        break;
                        
                    case 10:
                        clickEvent.emit(CategoryListFactory.create(category, title));
                        break;
                        
                    case 31:
                        openScanner(category);
                        break;
                        
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 8:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        clickEvent.emit(CategoryGridFactory.create(category, title));
                        break;
                        
                    case 11:
                        clickEvent.emit(CategoryWebFactory.create(category, title));
                        break;
                        
                    case 18:
                        clickEvent.emit(MyEventsFragment.newInstance(category, title));
                        break;

                    case 19:
                        clickEvent.emit(ItemListFactory.create(category, title));
                        break;
                        
                    case 23:
                        openExternalUrl(context, category, true, sso, clickEvent);
                        break;
                        
                    case 27:
                        WebViewActivity.startWithCategory(context, WebViewHelper.getCategoryUrl(category, sso), category.name, category, true, clickEvent);
                        break;
                        
                    case 21:
                        // These branches log the category to Analytics themselves before leaving
                        // the app's fragment flow.
                        Analytics.logCategory(context, category.getSegueType(), category.id);
                        SsoManager.openSsoUrl(context, category.url);
                        break;
                        
                    case 32:
                        clickEvent.emit(VisioMapFragment.create(category, title));
                        break;
                        
                    case 33:
                        {
                            Analytics.logCategory(context, category.getSegueType(), category.id);
                            // With no launcher configured the click does nothing.
                            Launcher launcher = IntegrationManager.getInstance().getLauncher();
                            if (launcher != null) {
                                launcher.launch(context);
                            }
                        }
                        break;
                        
                    case 34:
                        clickEvent.emit(StaffCardFragment.create(category, title));
                        break;
                        
                    default:
                        openFallbackCategory(context, category, title, true, sso, clickEvent);
                        break;
                }
            }
            else {
                replyNoPermission(title, clickEvent);
            }
        }
        else {
            Log.e("Helper", "GoToCategory on null category.");
        }
    }
    
    /**
     * A PDF URL opens in DocumentItemFragment; any other URL is resolved with the SSO value and
     * opened in WebViewFragment.
     */
    private static void openFallbackCategory(Context context, Category category, String title, boolean logAnalytics, String sso, ClickEvent clickEvent) {
        if (DocumentDownloadTask.isPdfUrl(category.url)) {
            clickEvent.emit(DocumentItemFragment.newInstance(category, title, logAnalytics));
        }
        else {
            String categoryUrl = WebViewHelper.getCategoryUrl(category, sso);

            clickEvent.emit(WebViewFragment.createWithCategory(categoryUrl, category, title, logAnalytics));
        }
    }
    
    /**
     * The helpers below emit an EmptyFragment whose header carries the title and a message from
     * string resources.
     */
    public static void replyNotFound(Context context, String title, ClickEvent clickEvent) {
        clickEvent.emit(contentNotFoundResult(context, title));
    }
    
    public static void replyNoPermission(String title, ClickEvent clickEvent) {
        clickEvent.emit(noPermissionResult(title));
    }
    
    /**
     * Used when a stream page cannot load because of a network problem.
     */
    public static void replyNoInternet(Context context, String title, ClickEvent clickEvent) {
        EmptyFragment result = new EmptyFragment();
        result.setHeaderTitle(title);
        result.setHeaderMessage(context.getString(R.string.no_internet_connection));
        clickEvent.emit(result);
    }
    
    /**
     * Returns the fragment without emitting it, for callers that place it themselves.
     */
    public static EmptyFragment contentNotFoundResult(Context context, String title) {
        EmptyFragment result = new EmptyFragment();
        
        result.setHeaderTitle(title);
        result.setHeaderMessage(context.getString(R.string.content_not_found));
        
        return result;
    }
    
    /**
     * Returns the fragment typed as BaseFragment so it can stand where a content fragment is
     * expected.
     */
    public static BaseFragment noPermissionResult(String title) {
        EmptyFragment result = new EmptyFragment();
        
        result.setHeaderTitle(title);
        result.setHeaderMessage(MallcommApplication.getStringResource(R.string.no_permission_to_content));
        
        return result;
    }
    
    /**
     * Needs MainActivity; without it nothing happens. When the permission is missing, the callback
     * registered below reopens the scanner after a grant, and a denial leaves nothing open.
     */
    private static void openScanner(Category category) {
        Log.d("Helper", "openScanningActovity");
        
        Activity context = MainActivity.getInstance();
        if (context != null) {
            // Without camera permission this requests it, and the scanner opens after the grant.
            if (!PermissionUtil.hasPermission(MainActivity.getInstance(), 0)) {
                Log.d("Helper", "try to get permission for CAMERA");
                PermissionDispatcher.register(new PermissionCallback(0) {
                    @Override
                    public void onResult(String[] permissions, int[] grantResults) {
                        if (PermissionUtil.hasPermission(context, 0))
                            openScanner(category);
                    }
                });
                PermissionUtil.requestPermission(MainActivity.getInstance(), 0);
            }
            else {
                Log.d("Helper", "start scanning activity");
                Intent intent = new Intent(MallcommApplication.getInstance(), ScanningActivity.class);
                // The scanner receives the category's id, name, type, alert texts and order as
                // extras and is told to log category analytics.
                intent.putExtra("categoryid", category.id);
                intent.putExtra("categoryName", category.name);
                intent.putExtra("categoryType", category.getTypeName());
                intent.putExtra("alertTitle", category.alertTitle);
                intent.putExtra("alertMessage", category.alertMessage);
                intent.putExtra("categoryOrder", category.order);
                intent.putExtra("runCategoriesAnalytics", true);

                // The category's badge is cleared as the scanner starts.
                BadgeManager.getInstance().clearBadge(category.id, 0);

                context.startActivity(intent);
            }
        }
    }
    
    /**
     * Opens the category's external URL in another app as a new task and logs analytics only after
     * the start succeeds. Any exception, such as no app handling the URL, falls back to the in-app
     * viewer without a title.
     */
    private static void openExternalUrl(Context ctx, Category category, boolean logAnalytics, String sso, ClickEvent clickThrough) {
        try {
            Activity activity = MainActivity.getInstance();
            if (activity != null) {
                String url = WebViewHelper.getExternalUrl(category, sso, false);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
                
                if (logAnalytics) {
                    Analytics.logCategory(activity, category.getSegueType(), category.id);
                }
            }
        }
        catch (Exception ex) {
            openFallbackCategory(ctx, category, null, logAnalytics, sso, clickThrough);
        }
    }
    
    /**
     * Logs the frame as class (without the package prefix), line and method, then the exception
     * message when it has one.
     */
    public static void logException(Exception ex, StackTraceElement frame) {
        String className = frame.getClassName();
        String methodName = frame.getMethodName();
        int lineNumber = frame.getLineNumber();
        
        Log.d("ZEPHYR", "------------");
        Log.d("ZEPHYR", className.replace("com.fenvaza.mallcomm.", "")+":"+Integer.toString(lineNumber)+":"+methodName);
        String errorMsg = ex.getMessage();
        
        if(errorMsg != null)
            Log.d("ZEPHYR", errorMsg);
    }

    public static void loadCategory(final Context context, final String title, final int categoryid, final ClickEvent clickEvent) {
        loadCategoryFor(context, title, categoryid, clickEvent, null);
    }
    
    /**
     * Uses the cached category when ContentManager has it, otherwise fetches it from the server;
     * an exception reports and shows the not-found screen.
     */
    public static void loadCategoryFor(final Context context, final String title, final int categoryid, final ClickEvent clickEvent, final String sso) {
        try {
            final Category category = ContentManager.getInstance().getCategory(categoryid);

            if (category == null) {
                fetchCategory(title, categoryid, clickEvent, sso);
            }
            else {
                AppHelper.openCategoryChecked(context, title, category, clickEvent, sso);
            }
        }
        catch (Exception ex) {
            MallcommApplication.reportException(ex);
            replyNotFound(context, title, clickEvent);
        }
    }
    
    /**
     * Asynchronous fetch: a parsed category opens through the policy check, a parse failure or
     * unauthorised reply shows the no-permission screen, and a network problem only shows a toast.
     * A success with no object, or any other failure, emits nothing.
     */
    private static void fetchCategory(final String title, final int categoryid, final ClickEvent clickEvent, final String sso) {
        ApiEndpoints.Categories.getCategory(categoryid).enqueue(result -> {
            try {
                if (result.isSuccess()) {
                    JSONObject categoryObject = result.getResultObject();

                    if (categoryObject != null) {
                        Category category = Category.parse(categoryObject);

                        if (category != null) {
                            MainActivity activity = MainActivity.getInstance();
                            // Throws if MainActivity is gone; the catch below reports it and
                            // nothing opens.
                            Objects.requireNonNull(activity);
                            AppHelper.openCategoryChecked(activity, title, category, clickEvent, sso);
                        }
                        else {
                            replyNoPermission(title, clickEvent);
                        }
                    }
                }
                else if (result.isUnauthorised()) {
                    replyNoPermission(title, clickEvent);
                }
                else if (result.isNetworkIssue()) {
                    Toast.makeText(MallcommApplication.getInstance(), MallcommApplication.getStringResource(R.string.no_internet_connection_msg), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex) {
                MallcommApplication.reportException(ex);
            }
        });
    }
    
    /**
     * Opens the URL in a Custom Tab styled with the app colours and a tinted back arrow as close
     * button; without MainActivity nothing happens, and errors are reported.
     */
    public static void openInCustomTab(String categoryUrl) {
        try {
            Activity activity = MainActivity.getInstance();
            if (activity != null) {
                androidx.browser.customtabs.CustomTabsIntent.Builder tabBuilder = new androidx.browser.customtabs.CustomTabsIntent.Builder();

                // options
                tabBuilder.setToolbarColor(MallcommApplication.getColorResource(R.color.colorPrimary));
                tabBuilder.setSecondaryToolbarColor(MallcommApplication.getColorResource(R.color.actionBarTextColor));

                Drawable closeIcon = DrawableHelper.getDrawable(R.drawable.ic_arrow_left);
                DrawableHelper.tint(closeIcon, MallcommApplication.getColorResource(R.color.actionBarTextColor));

                // If the drawable cannot become a bitmap, the tab keeps its default close button.
                Bitmap closeBitmap = DrawableHelper.toBitmap(closeIcon);
                
                if (closeBitmap != null) {
                    tabBuilder.setCloseButtonIcon(closeBitmap);
                }

                androidx.browser.customtabs.CustomTabsIntent tabIntent = tabBuilder.build();

                // Sends the app's package as the referrer on API 17 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    tabIntent.intent.putExtra(Intent.EXTRA_REFERRER,
                            Uri.parse(Intent.URI_ANDROID_APP_SCHEME + "//" + activity.getPackageName()));
                }

                tabIntent.launchUrl(activity, Uri.parse(categoryUrl));
            }
        }
        catch (Exception ex) {
            MallcommApplication.reportException(ex);
        }
    }
    
    public static void loadStreamPage(final String title, final int categoryid, final int presetId, final ClickEvent clickEvent) {
        loadStreamPageWith(title, categoryid, presetId, clickEvent, CacheMode.DEFAULT);
    }
    
    public static void loadStreamPageWith(final String title, final int categoryid, final int presetId, final ClickEvent clickEvent, CacheMode mode) {
        final CentreConfig summary = ProfileHelper.getInstance().getProfileSummary();
        
        // The category comes from the cache and may be null; the dispatcher gets it as is. Success
        // with a value opens the item, unauthorised and network failures show their screens, and
        // other failures emit nothing.
        ActionDispatcher.getInstance().dispatch(summary, ContentManager.getInstance().getCategory(categoryid), presetId, mode).enqueue(result -> {
            if (result.isSuccess() && result.getValue() != null) {
                ItemEvent.open(clickEvent, title, result.getValue());
            }
            else if (result.isUnauthorised()) {
                AppHelper.replyNoPermission(title, clickEvent);
            }
            else if (result.isNetworkIssue()) {
                AppHelper.replyNoInternet(MallcommApplication.getInstance(), title, clickEvent);
            }
        });
    }
    
    /**
     * Null gives 0 rather than throwing.
     */
    public static long toMillis(Date date) {
        if (date != null) {
            return date.getTime();
        }
        
        return 0;
    }
    
    /**
     * Null gives 0; otherwise whole seconds, with the milliseconds dropped.
     */
    public static long dateToSeconds(Date date) {
        if (date != null) {
            return date.getTime() / 1000;
        }
        
        return 0;
    }

    /**
     * Needs a window token; when nothing has focus, a new unattached View is used so the call is
     * still made.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    View view = activity.getCurrentFocus();
                    if (view == null) {
                        view = new View(activity);
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            catch (Exception ex) {
                MallcommApplication.reportException(ex);
            }
        }
    }
    
    /**
     * SHOW_FORCED shows the keyboard if hidden and hides it if shown; a null activity throws
     * inside the try and is reported.
     */
    public static void toggleKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
        catch (Exception ex) {
            MallcommApplication.reportException(ex);
        }
    }
    
    /**
     * Turns an epoch time in seconds into elapsed text. Each step from years down to seconds
     * overwrites the text when the elapsed time fits that unit, so the finest fitting unit wins:
     * 7200 seconds gives days 0, then hours 2 overwrites it, and minutes (120) and seconds (7200)
     * are too large, so the result is "2" with the hours string.
     */
    public static String timeAgo(long date) {
        // Polish uses two plural strings per unit and appends the "ago" string at the end.
        boolean usingPolish = Locale.getDefault().getLanguage().equals("pl");
        
        long current = System.currentTimeMillis() / 1000;

        long timeSince = current - date;

        int temp;
        
        String timeFormat = MallcommApplication.getStringResource(R.string.time_just_now);

        // Whole years at 365 days each; a year or more is kept because the day step only fires
        // below 365 days.
        temp = (int) (timeSince / (365 * 24 * 60 * 60));

        if (!usingPolish) {
            if (temp > 1) {
                timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_years);
            }
            else if (temp == 1) {
                timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_year);
            }
        }
        else {
            if (temp == 1) {
                timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_year);
            }
            else if ((temp >= 10 && temp <= 20) || (temp % 10 < 2 || temp % 10 > 4)) {
                timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_years_2);
            }
            else {
                timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_years);
            }
        }
        
        // Under 365 days this replaces the year text; 1 uses the singular and every other count, 0
        // included, the plural.
        temp = (int) (timeSince / (24 * 60 * 60));

        if (temp < 365) {
            if (temp != 1) {
                timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_days);
            }
            else {
                timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_day);
            }
        }

        temp = (int) (timeSince / (60 * 60));
        if (temp < 24) {
            if (!usingPolish) {
                if (temp != 1) {
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_hours);
                }
                else {
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_hour);
                }
            }
            else {
                if (temp == 1) {
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_hour);
                }
                else
                if ((temp >= 10 && temp <= 20) || (temp % 10 < 2 || temp % 10 > 4)) {
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_hours_2);
                }
                else {
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_hours);
                }
            }
        }

        // Under an hour the minute text replaces the hour text, using the same singular and Polish
        // rules.
        temp = (int) (timeSince / 60);
        if (temp < 60) {
            if (!usingPolish) {
                if(temp != 1) {
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_minutes);
                }
                else {
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_minute);
                }
            }
            else {
                if (temp == 1) {
                    Log.d("Helper", "for 1: " + MallcommApplication.getStringResource(R.string.time_minute));
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_minute);
                }
                else if ((temp >= 10 && temp <= 20) || (temp % 10 < 2 || temp % 10 > 4)) {
                    Log.d("Helper", "for >=5: " + MallcommApplication.getStringResource(R.string.time_minutes_2));
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_minutes_2);
                }
                else {
                    Log.d("Helper", "for 2/3/4: " + MallcommApplication.getStringResource(R.string.time_minutes));
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_minutes);
                }
            }
        }

        // Under a minute the seconds text wins; non-Polish has one seconds string for every count.
        temp = (int) (timeSince);
        if (!usingPolish) {
            if (temp < 60) {
                timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_seconds);
            }
        }
        else {
            if (temp < 60) {
                if ((temp >= 10 && temp <= 20) || (temp % 10 < 2 || temp % 10 > 4)) {
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_seconds_2);
                }
                else {
                    timeFormat = String.valueOf(temp) + " " + MallcommApplication.getStringResource(R.string.time_seconds);
                }
            }
        }
        
        // Only Polish output gets the "ago" suffix; other languages use the unit strings alone.
        if (usingPolish) {
            timeFormat = timeFormat + " " + MallcommApplication.getStringResource(R.string.ago);
        }

        return timeFormat;
    }
    
    /**
     * Stores the item's JSON for the current profile and its stream record for the active
     * account's local and role ids, then opens the item at once. dbItem is saved on the caller's
     * thread, and the background thread saves it and the StreamScl without being awaited.
     */
    public static void saveStreamItem(String title, JSONObject json, StreamItem item, ClickEvent clickEvent) {
        Account account = ProfileHelper.getInstance().getAccount();
        final StreamScl scl = new StreamScl(item, account.localId, account.roleId);

        final DBItemJSON dbItem = DBItemJSON.create(ProfileHelper.getInstance().getProfileSummary().id,
                DBItemJSON.ItemType.Stream, item.getId());

        dbItem.setJson(json);
        dbItem.save();
        
        Thread t = new Thread() {
            @Override   
            public void run () {
                dbItem.save();
                StreamScl.save(scl);
            }
        };

        t.start();
        
        ItemEvent.open(clickEvent, title, item);
    }

    private static void setLogo(String logo) {
        AppHelper.logo = logo;
    }
    
    public static String getLogo() {
        return logo;
    }

    private static void setNavbarLogo(String logo) {
        AppHelper.navbarLogo = logo;
    }

    private static void setDashboardLogo(String logo) {
        AppHelper.dashboardLogo = logo;
    }
    
    /**
     * An absolute value (one containing "http") is returned as is; a relative name is resolved
     * against the folder of the main logo, so logo "h/x/logo.png" and "dash.png" give
     * "h/x/dash.png". With no dashboard value or no main logo, the main logo is returned.
     */
    public static String getDashboardLogo() {
        String targetLogo = AppHelper.dashboardLogo;

        if (targetLogo != null && targetLogo.length() > 0) {
            if (targetLogo.contains("http")) {
                return targetLogo;
            }

            String logo = getLogo();
            if (logo != null) {
                // If the logo has no '/', lastIndexOf is -1 and the prefix is empty, so only the
                // dashboard name is returned.
                int lastIndexOf = logo.lastIndexOf("/");
                String targetUrl = logo.substring(0, lastIndexOf + 1);
                return targetUrl + targetLogo;
            }
        }

        return getLogo();
    }

    /**
     * Only values containing "http" are returned; a relative or missing navbar logo gives null.
     */
    public static String getNavbarLogo() {
        String targetLogo = AppHelper.navbarLogo;
        
        if (targetLogo != null && targetLogo.length() > 0 && targetLogo.contains("http")) {
            return targetLogo;
        }

        return null;
    }

    private static void setButtonIconSet(String customIconSet) {
        AppHelper.buttonIconSet = customIconSet;
    }

    /**
     * Null or empty restores "dd/MM/yyyy"; anything else is passed through normalizeDateFormat.
     */
    private static void setDateFormat(String format) {
        if (format == null || format.length() == 0) {
            format = "dd/MM/yyyy";
        }
        else {
            format = normalizeDateFormat(format);
        }

        dateFormat = format;
    }

    public static String getDateFormat() {
        return dateFormat;
    }

    /**
     * TimeZone.getTimeZone returns GMT for an unknown id instead of throwing, so the device
     * default is used only for null or when the lookup throws.
     */
    public static void setTimeZone(String timeZoneId) {
        if (timeZoneId != null) {
            try {
                timeZone = TimeZone.getTimeZone(timeZoneId);
            }
            catch (Exception unused) {
                timeZone = TimeZone.getDefault();
            }
        }
        else {
            timeZone = TimeZone.getDefault();
        }
    }

    public static TimeZone getTimeZone() {
        return timeZone;
    }

    public static void checkLocale(String locale) {
        Locale.getDefault();
        
        try {
            Locale[] locales = Locale.getAvailableLocales();

            for (Locale available : locales) {
                if (available.getLanguage().equals(locale)) {
                    return;
                }
            }
        } catch (Exception e) {
            Locale.getDefault();
        }
    }
    
    /**
     * Empty values give null. A 16-character string is read as "dd-MM-yyyy HH:mm", any other
     * length as "yyyy-MM-dd HH:mm:ss" in the device time zone; a parse failure is printed and
     * gives null.
     */
    public static Date parseDate(String dateStr) {
        Date date = null;
        
        try {
            if (!isEmptyDate(dateStr)) {
                if (dateStr.length() == 16) {
                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
                    date = df.parse(dateStr);
                }
                else {
                    date = getDateTimeFormat().parse(dateStr);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return date;
    }

    /**
     * Same pattern as getDateTimeFormat but read as UTC; empty or unparseable input gives null.
     */
    public static Date parseUtcDate(String dateStr) {
        Date date = null;
        
        try {
            if (!isEmptyDate(dateStr)) {
                date = getUtcDateFormat().parse(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return date;
    }
    
    /**
     * A new formatter on each call, because SimpleDateFormat is not thread-safe; Locale.ENGLISH
     * keeps parsing independent of the device language.
     */
    public static DateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    /**
     * Same as getDateTimeFormat with milliseconds added.
     */
    public static DateFormat getDateTimeMillisFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    }

    /**
     * Both parsing and formatting with this instance use UTC.
     */
    public static DateFormat getUtcDateFormat() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df;
    }

    /**
     * Null, an empty string and the all-zero datetime string all count as no date.
     */
    public static boolean isEmptyDate(String str) {
        if (str == null) {
            return true;
        }

        if (str.length() == 0) {
            return true;
        }

        if ("0000-00-00 00:00:00".equals(str)) {
            return true;
        }

        return false;
    }
    
    /**
     * Turns a centre date format into a SimpleDateFormat pattern: "d-m-Y" becomes "dd-m-Y", then
     * "dd-MM-Y", then "dd-MM-yyyy", and finally "dd/MM/yyyy". Each letter is widened only when it
     * occurs exactly once.
     */
    public static String normalizeDateFormat(String format) {
        String normalizedFormat = format;

        int cnt = countChar(normalizedFormat, 'd');

        if (cnt == 1) {
            normalizedFormat = normalizedFormat.replace("d", "dd");
        }

        cnt = countChar(normalizedFormat, 'm');

        // A single lowercase 'm' is read as month and becomes "MM", the month letter in
        // SimpleDateFormat.
        if (cnt == 1) {
            normalizedFormat = normalizedFormat.replace("m", "MM");
        }

        // A single 'Y' means a four-digit year; otherwise a single 'y' becomes a two-digit "yy".
        cnt = countChar(normalizedFormat, 'Y');

        if (cnt == 1) {
            normalizedFormat = normalizedFormat.replace("Y", "yyyy");
        }
        else {
            cnt = countChar(normalizedFormat, 'y');
            if (cnt == 1) {
                normalizedFormat = normalizedFormat.replace("y", "yy");
            }
        }

        // Every '-' separator becomes '/'.
        normalizedFormat = normalizedFormat.replace("-", "/");

        return normalizedFormat;
    }
    
    public static int countChar(String value, char target) {
        int cnt = 0;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == target) {
                cnt++;
            }
        }

        return cnt;
    }

    /**
     * A '%' not followed by two hex digits becomes "%25": "100%" turns into "100%25" while "%41"
     * is left as it is.
     */
    public static String escapePercent(String url) {
        return url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
    }

    /**
     * Adds a '/' only when the value does not already start with one.
     */
    private static String withLeadingSlash(String value) {
        if (!value.startsWith("/")) {
            value = "/" + value;
        }
        return value;
    }

    /**
     * The icon folder from config, or "img/iphone" when none is set.
     */
    private static String getIconSetPath() {
        return buttonIconSet != null ? buttonIconSet : "img/iphone";
    }

    /**
     * Values containing "://" are returned unchanged; null or empty gives "". Other values are
     * placed under the region's API URL, with the icon set folder added unless the value already
     * contains it: "btn.png" with the default set gives the API URL plus "/img/iphone/btn.png".
     */
    public static String getImageUrl(String value) {
        if (value != null && value.contains("://")) {
            return value;
        }
        else if (value != null && value.length() > 0) {
            String iconSetPath = getIconSetPath();
            if (value.contains(iconSetPath)) {
                return RegionHelper.getInstance().getCountryCode().getApiUrl() + withLeadingSlash(value);
            }
            else {
                return RegionHelper.getInstance().getCountryCode().getApiUrl() + withLeadingSlash(iconSetPath) + withLeadingSlash(value);
            }
        }
        else {
            return "";
        }
    }

    /**
     * Resolved the same way as getDashboardLogo, using the thumbnail logo value.
     */
    public static String getThumbnailUrl() {
        String targetLogo = AppHelper.thumbnailLogo;

        if (targetLogo != null && targetLogo.length() > 0) {
            if (targetLogo.contains("http")) {
                return targetLogo;
            }

            String logo = getLogo();
            if (logo != null) {
                int lastIndexOf = logo.lastIndexOf("/");
                String targetUrl = logo.substring(0, lastIndexOf + 1);
                return targetUrl + targetLogo;
            }
        }

        return getLogo();
    }

    private static void setThumbnailLogo(String value) {
        AppHelper.thumbnailLogo = value;
    }
    
    /**
     * Stores the push token only when it is non-null and differs from the saved one, then
     * registers the device again so the server gets the new token; errors are reported.
     */
    public static void saveToken(String token) {
        try {
            SharedPreferences prefs = MallcommApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
            
            String fcmToken = prefs.getString("token", "");
            
            if (token != null && !fcmToken.equals(token)) {
                if (isDebug()) {
                    Log.d("FirebaseToken", token);
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("token", token);
                editor.apply();
                
                fetchDeviceId();
            }
        }
        catch (Exception ex) {
            MallcommApplication.reportException(ex);
        }
    }
    
    /**
     * Registers only when no positive device id is stored yet.
     */
    public static void ensureDeviceId() {
        if (MallcommApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getInt("deviceid", 0) <= 0) {
            fetchDeviceId();
        }
    }
    
    /**
     * Runs only when a profile is loaded (id above zero); sends the Android ID and stored push
     * token and saves the first returned id if positive. Failures and errors leave the stored
     * device id unchanged.
     */
    public static void fetchDeviceId() {
        try {
            SharedPreferences prefs = MallcommApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
            
            if (AppHelper.getProfileId() > 0) {
                ApiResponse response = ApiEndpoints.registerDevice(AppHelper.getAndroidId(), prefs.getString("token", "")).execute();

                if (response.isSuccess()) {
                    JSONArray result = response.getJsonArray();
                    
                    if ((result != null) && (result.length() > 0)) {
                        JSONObject jsonResult = result.getJSONObject(0);
                        
                        if (jsonResult.getInt("id") > 0) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("deviceid", jsonResult.getInt("id"));
                            editor.apply();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            MallcommApplication.reportException(e);
        }
    }

    /**
     * The value of Settings.Secure.ANDROID_ID, used as the device identifier when registering.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(MallcommApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Delegates to RegionHelper.isMallcommUrl; the result is logged only when isDebug is true.
     */
    public static boolean isApiUrl(String url) {
        boolean apiUrl = RegionHelper.isMallcommUrl(url);

        if (isDebug()) {
            Log.d("Helper", "isAPIURL: " + (apiUrl ? "yes" : "no") + ", " + url);
        }

        return apiUrl;
    }

    /**
     * Gates the request-building and token logs in this class.
     */
    public static boolean isDebug() {
        return false;
    }
    
    /**
     * Reads the current profile from ProfileHelper, so a profile object must exist; buildApiUrl
     * and handleLogin rely on it.
     */
    public static int getProfileId() {
        return ProfileHelper.getInstance().profile.id;
    }
    
    /**
     * Formats in the device locale and default time zone; an invalid pattern is reported and gives
     * "".
     */
    public static String formatDate(long timeInMillis, String format) {
        try {
            Date date = new Date();
            date.setTime(timeInMillis);
            DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            return dateFormat.format(date);

        }
        catch (Exception ex) {
            MallcommApplication.reportException(ex);
        }

        return "";

    }
    
    /**
     * 24-hour hours and minutes.
     */
    public static String formatTime(long timeInMillis) {
        return formatDate(timeInMillis, "HH:mm");
    }
    
    /**
     * Uppercases the formatted text with the default locale, for example month names; a formatting
     * failure gives "".
     */
    public static String formatDateUpper(long timeInMillis, String format) {
        String dateStr = formatDate(timeInMillis, format);
        return dateStr.toUpperCase();
    }
}
