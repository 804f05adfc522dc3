/*
 * Keeps a process-wide developer mode switch, turned on by ten taps through registerTap. It also
 * holds the four base URLs (API, plugins, payments, food ordering) that the mode lets be changed,
 * all stored in the SharedPreferences given by RegionHelper. While enabled, logRequest, logPush
 * and logNotification keep in-memory logs, and the three show methods render those logs as HTML in
 * a full-screen WebView dialog. The request dialog's buttons call an ApiLogBridge, and the push
 * dialog's button replays a logged RemoteMessage through MyFirebaseMessagingService. The logs are
 * not written to storage, so each process starts with none.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Firebase.MyFirebaseMessagingService;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.stream.config.notification.NotificationModel;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;
import com.fenvaza.mallcomm.time.NotificationOptions;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeveloperMode {


    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, so the constructor's
     * preference reads happen then, and only once.
     */
    public static DeveloperMode getInstance(){
        return DeveloperMode.DeveloperModeHolder.INSTANCE;
    }

    private static class DeveloperModeHolder
    {
        private static final DeveloperMode INSTANCE = new DeveloperMode();
    }

    /**
     * Counts taps toward the threshold of 10 in registerTap; only disableDeveloperMode resets it.
     */
    private int clickCount = 0;

    /**
     * Preference keys. Renaming one leaves its stored value unread, and the constructor then falls
     * back to the default.
     */
    private static String enabledKey = "DeveloperMode.Enabled";
    private static String apiKey = "DeveloperMode.Current.Api";
    private static String pluginsKey = "DeveloperMode.Current.Plugins";
    private static String paymentsKey = "DeveloperMode.Current.Payments";
    private static String foodOrderingKey = "DeveloperMode.Current.FoodOrdering";

    /**
     * In-memory copies of the stored values. Every setter writes the preference first and the
     * field second, so both agree once the call returns.
     */
    private boolean enabled;
    private String apiUrl;
    private String paymentsUrl;
    private String pluginsUrl;
    private String foodOrderingUrl;
    /**
     * Shared with RegionHelper, so these keys sit in the same SharedPreferences as RegionHelper's
     * own values.
     */
    public static SharedPreferences getPreferences(){
        return RegionHelper.getPreferences();
    }

    /**
     * Requests and pushes are keyed by formatted time, and notifications by "id [type]" strings.
     * LinkedHashMap keeps insertion order, which the show methods rely on; the request and push
     * logs reverse it to list the newest first.
     */
    private LinkedHashMap<String, String> requestLog;
    private LinkedHashMap<String, RemoteMessage> pushLog;
    private LinkedHashMap<String, NotificationEntry> notificationLog;

    /**
     * Reads the saved state. Where nothing is saved, each URL falls back to its url_uk_* string
     * resource and the mode starts disabled.
     */
    private DeveloperMode()
    {
        this.enabled = getPreferences().getBoolean(enabledKey, false);
        this.apiUrl = getPreferences().getString(apiKey, MallcommApplication.getStringResource(R.string.url_uk_api));
        this.pluginsUrl = getPreferences().getString(pluginsKey, MallcommApplication.getStringResource(R.string.url_uk_plugins));
        this.paymentsUrl = getPreferences().getString(paymentsKey, MallcommApplication.getStringResource(R.string.url_uk_payments));
        this.foodOrderingUrl = getPreferences().getString(foodOrderingKey, MallcommApplication.getStringResource(R.string.url_uk_food_ordering));
    }

    public static boolean isValidUrl(String str)
    {
        boolean fRet = false;
        try{

            URL url = new URL(str);
            String host = url.getHost();

            if(host != null && host.length() > 0)
                fRet = true;

        }catch(Exception e){
            e.printStackTrace();
        }

        return fRet;
    }



    /**
     * The notification log has no size cap, and this is the only way to empty it; nothing happens
     * when no notification has been logged yet.
     */
    public void clearNotificationLog(){
        if(this.notificationLog != null) this.notificationLog.clear();
    }

    private static String htmlEscape(String value){
        return SearchTextUtils.orDefault(value, "(null)");
    }

    private static String jsStringArg(String value){
        StringBuilder out = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) out.append(c);
            else out.append(String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }

    /**
     * Taps count only while the mode is disabled. The tenth tap (clickCount reaching 10) enables
     * it, and once isEnabled is true, further taps are not counted.
     */
    public void registerTap() {

        Logger.log("DeveloperMode", "clickOn()");

        if(!isEnabled()) {

            clickCount++;

            Logger.log("DeveloperMode","conts: " + clickCount);

            if(clickCount >= 10){
                enableDeveloperMode();
            }
        }
    }

    /**
     * Turns the mode off and restores the four default URLs through setUrls. Both are persisted
     * with commit(), which writes synchronously.
     */
    public void disableDeveloperMode(){

        this.enabled = false;
        getPreferences().edit()
                .putBoolean(enabledKey, false)
                .commit();

        setUrls(MallcommApplication.getStringResource(R.string.url_uk_api),
                MallcommApplication.getStringResource(R.string.url_uk_plugins),
                MallcommApplication.getStringResource(R.string.url_uk_payments),
                MallcommApplication.getStringResource(R.string.url_uk_food_ordering)
        );

        Toast.makeText(MallcommApplication.getInstance(), "Developer Mode Disabled", Toast.LENGTH_SHORT).show();

        // Resets the tap count so that ten new taps are needed to enable the mode again.
        clickCount = 0;

        // The session is cleared only after the default URLs have been stored.
        SessionManager.getInstance().clear();
    }

    public void showRequestLog(final BaseActivity activity){

        // An empty or never-created log shows a toast instead of an empty dialog.
        if(this.requestLog == null || this.requestLog.size() == 0) {
            Toast.makeText(activity, R.string.dev_mode_empty_log, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // The bridge is exposed to page script as "APILog", which the buttons below call;
            // JavaScript must be enabled for their onclick handlers to run.
            webView.addJavascriptInterface(new ApiLogBridge(this, activity), "APILog");


            final String html = "<html><body>";

            StringBuilder sb = new StringBuilder();

            sb.append(html);

            final String css = "<style>\n" +
                    ".button {\n" +
                    "    background-color: #4CAF50;\n" +
                    "    border: none;\n" +
                    "    color: white;\n" +
                    "    padding: 8px 16px;\n" +
                    "    text-align: center;\n" +
                    "    text-decoration: none;\n" +
                    "    display: inline-block;\n" +
                    "    font-size: 12px;\n" +
                    "    margin: 4px 2px;\n" +
                    "    cursor: pointer;\n" +
                    "}\n" +
                    "p.round {\n" +
                    "    border: 2px solid #4CAF50;\n" +
                    "    border-radius: 4px;\n" +
                    "    padding: 4px 4px;\n" +
                    "}</style>";

            sb.append(css);

            List<String> reversedKeys = new ArrayList<String>(this.requestLog.keySet());
            // Reversed so that the newest request is listed first.
            Collections.reverse(reversedKeys);

            for (String key : reversedKeys) {

                final String entry = this.requestLog.get(key);

                String url = entry;
                // Splits a request URL around its "/v" version segment: group 1 runs up to "/v",
                // group 2 is the version text and group 3 is the rest. For "a/v2/stores?data=x",
                // cut to "a/v2/stores?data=" below, folder becomes "a/v2" and function becomes
                // "/stores?data=". Without a "/v" the pattern does not match, and all three
                // strings equal url.
                final String replace = "([a-z.\\/:\\d-]*\\/v)([a-z.:\\d]*)(\\S*)";

                // Cuts everything after "data=", so the query payload stays out of the parsed
                // parts; the buttons still get the full entry.
                if(entry.contains("data="))
                    url = entry.substring(0, entry.indexOf("data=")+5);


                String folder = url.replaceAll(replace, "$1$2") ;
                String version = url.replaceAll(replace, "$2");
                String function = url.replaceAll(replace, "$3");

                // The endpoint runs up to the "?", or to the end when there is no query string.
                int queryStart = function.indexOf("?");
                if (queryStart < 0) queryStart = function.length();
                // For "/stores?data=", queryStart is 7 and endpoint is "stores". Math.min keeps
                // the start at 0 when function is empty or begins with "?", which gives "".
                String endpoint = function.substring(Math.min(1, queryStart), queryStart);

                sb.append("<p class=\"round\">");
                // The timestamp key is inserted as it stands, while folder and function are
                // HTML-encoded.
                sb.append(key);
                sb.append("<br>");
                sb.append(TextUtils.htmlEncode(folder));
                sb.append("<br>");
                sb.append(TextUtils.htmlEncode(function));
                sb.append("<br>");

                sb.append("<button type=\"button\" class=\"button\" onclick=\"APILog.prettyPrint('");
                // The entry is escaped before it is placed inside single-quoted JavaScript.
                sb.append(jsStringArg(entry));
                sb.append("')\">Pretty Print</button>");

                sb.append("<button type=\"button\" class=\"button\" onclick=\"APILog.open('");
                sb.append(jsStringArg(entry));
                sb.append("')\">Open</button>");

                sb.append("<button type=\"button\" class=\"button\" onclick=\"APILog.email('");
                sb.append(jsStringArg(endpoint));
                sb.append("', '");
                sb.append(jsStringArg(entry));
                sb.append("')\">Email</button>");

                sb.append("</p>");

            }

            sb.append("</body></html>");

            String data = sb.toString();

            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

            builder.setView(webView);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.show();
            // Set after show(), once the dialog's window exists, so that the WebView fills the
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        } catch (Exception e) {
            // Any failure while building or showing the dialog is only printed, and no dialog
            // appears.
            e.printStackTrace();
        }
    }

    public void showPushLog(final BaseActivity activity){

        if(this.pushLog == null || this.pushLog.size() == 0) {
            Toast.makeText(activity, R.string.dev_mode_empty_log, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // Exposed as "PushLog"; only @JavascriptInterface methods can be called from the page.
            // open looks the key up in pushLog and reruns handleRemoteMessage. Nothing is replayed
            // if no message has reached the service in this process, because getInstance is then
            // null.
            webView.addJavascriptInterface(new Object(){
                @JavascriptInterface
                public void open(String messageId){

                    RemoteMessage remoteMessage = pushLog.get(messageId);

                    if(remoteMessage != null){
                        Logger.log("PushLog","open: " + remoteMessage.getMessageId());

                        try{
                            MyFirebaseMessagingService instance = MyFirebaseMessagingService.getInstance();

                            if(instance != null){
                                instance.handleRemoteMessage(remoteMessage);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }


            }, "PushLog");



            final String html = "<html><body>";
            StringBuilder sb = new StringBuilder();
            sb.append(html);

            final String css = "<style>\n" +
                    ".button {\n" +
                    "    background-color: #4CAF50;\n" +
                    "    border: none;\n" +
                    "    color: white;\n" +
                    "    padding: 8px 16px;\n" +
                    "    text-align: center;\n" +
                    "    text-decoration: none;\n" +
                    "    display: inline-block;\n" +
                    "    font-size: 12px;\n" +
                    "    margin: 4px 2px;\n" +
                    "    cursor: pointer;\n" +
                    "}\n" +
                    "p.round {\n" +
                    "    border: 2px solid #4CAF50;\n" +
                    "    border-radius: 4px;\n" +
                    "    padding: 4px 4px;\n" +
                    "}</style>";

            sb.append(css);

            List<String> reversedKeys = new ArrayList<String>(this.pushLog.keySet());
            // Reversed so that the newest push is listed first.
            Collections.reverse(reversedKeys);

            for (String messageID : reversedKeys) {

                final RemoteMessage message = this.pushLog.get(messageID);

                sb.append("<p class=\"round\">");
                sb.append(messageID);
                sb.append("<br>");

                // A null message still shows its key, but with no details and no replay button.
                if(message != null) {

                    sb.append("<br>");
                    sb.append("message_id: ");
                    sb.append(htmlEscape(message.getMessageId()));

                    sb.append("<br>");
                    sb.append("message_type: ");
                    sb.append(htmlEscape(message.getMessageType()));

                    sb.append("<br>");
                    sb.append("from: ");
                    sb.append(htmlEscape(message.getFrom()));

                    // Has its own try, so a formatting failure leaves the sent_time line without a
                    // value while the rest of the entry is still built.
                    try{
                        sb.append("<br>");
                        sb.append("sent_time: ");
                        sb.append(htmlEscape(AppHelper.getDateTimeFormat().format(message.getSentTime())));

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    sb.append("<br>--------------------------------");
                    for(Map.Entry<String, String> entry : message.getData().entrySet()){

                        sb.append("<br>");
                        sb.append(htmlEscape(entry.getKey()));
                        sb.append(": ");
                        sb.append(htmlEscape(entry.getValue()));

                    }

                    sb.append("<br>");
                    sb.append("<button type=\"button\" class=\"button\" onclick=\"PushLog.open('");
                    // The key, a formatted time, is the argument that open uses to find the
                    // message in pushLog.
                    sb.append(messageID);
                    sb.append("')\">Create Notification</button>");
                }

                sb.append("</p>");
            }

            sb.append("</body></html>");

            String data = sb.toString();

            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

            builder.setView(webView);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotificationLog(final BaseActivity activity){

        if(this.notificationLog == null || this.notificationLog.size() == 0) {
            Toast.makeText(activity, R.string.dev_mode_empty_log, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            WebView webView = new WebView(activity);
            // No JavaScript or bridge is set up, because this page has no buttons.
            webView.getSettings().setDefaultTextEncodingName("utf-8");


            final String html = "<html><body>";
            StringBuilder sb = new StringBuilder();
            sb.append(html);

            final String css = "<style>\n" +
                    ".button {\n" +
                    "    background-color: #4CAF50;\n" +
                    "    border: none;\n" +
                    "    color: white;\n" +
                    "    padding: 8px 16px;\n" +
                    "    text-align: center;\n" +
                    "    text-decoration: none;\n" +
                    "    display: inline-block;\n" +
                    "    font-size: 12px;\n" +
                    "    margin: 4px 2px;\n" +
                    "    cursor: pointer;\n" +
                    "}\n" +
                    "p.round {\n" +
                    "    border: 2px solid #4CAF50;\n" +
                    "    border-radius: 4px;\n" +
                    "    padding: 4px 4px;\n" +
                    "}" +
                    "p.round2 {\n" +
                    "    border: 2px solid #504caf;\n" +
                    "    border-radius: 4px;\n" +
                    "    padding: 4px 4px;\n" +
                    "}</style>";

            sb.append(css);

            // Walked in insertion order, oldest first, unlike the other two logs.
            for(String key : this.notificationLog.keySet()) {

                final NotificationEntry entry = this.notificationLog.get(key);

                if(entry != null) {

                    // Type 0 entries get a full detail box. Every entry, of any type, gets the
                    // second box with its key and time.
                    if(entry.type == 0) {
                        sb.append("<p class=\"round\">");
                        sb.append("Notification");
                        sb.append("<br>");
                        sb.append("id: ");
                        sb.append(entry.notification.getId());
                        sb.append("<br>");
                        sb.append("title: ");
                        sb.append(entry.notification.getTitle());
                        sb.append("<br>");
                        sb.append("message: ");
                        sb.append(entry.notification.getMessage());
                        sb.append("<br>");
                        sb.append("action: ");
                        // getLink, getSchedule and getStartTime must return non-null values here;
                        // otherwise toString throws, and the outer catch drops the whole dialog.
                        sb.append(entry.notification.getLink().toString());
                        sb.append("<br>");
                        sb.append("schedule: ");
                        sb.append(entry.notification.getSchedule().toString());
                        sb.append("<br>");
                        sb.append("showdate: ");
                        sb.append(entry.notification.getStartTime().toString());
                        sb.append("</p>");
                    }

                    sb.append("<p class=\"round2\">");
                    sb.append(key);
                    sb.append("<br>");
                    sb.append("time: ");
                    sb.append(entry.time.toString());
                    sb.append("</p>");
                }
            }

            sb.append("</body></html>");

            String data = sb.toString();

            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

            builder.setView(webView);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Persists the flag but keeps the current URLs. clickCount is left as it is, and registerTap
     * stops counting because isEnabled is now true.
     */
    public void enableDeveloperMode(){

        this.enabled = true;
        getPreferences().edit()
                .putBoolean(enabledKey, true)
                .commit();

        Toast.makeText(MallcommApplication.getInstance(), "Developer Mode Activated", Toast.LENGTH_SHORT).show();
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getFoodOrderingUrl() {
        return foodOrderingUrl;
    }

    public String getPaymentsUrl() {
        return paymentsUrl;
    }

    public String getPluginsUrl() {
        return pluginsUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Records nothing while disabled. The map is created on first use and keeps the 50 newest
     * entries: removeEldestEntry runs after each put, so the 51st request drops the oldest. Two
     * requests formatted to the same time string share a key, and the later message replaces the
     * earlier one.
     */
    public void logRequest(String message){

        try{

            if(isEnabled()) {
                if(requestLog == null) {
                    requestLog = new LinkedHashMap<String, String>() {
                        protected boolean removeEldestEntry(Map.Entry eldest) {
                            return size() > 50;
                        }
                    };
                }

                String timestamp = AppHelper.getDateTimeMillisFormat().format(Calendar.getInstance().getTime());

                requestLog.put(timestamp, message);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same scheme as logRequest, with a cap of 20 and keys from getDateTimeFormat. Pushes
     * with the same formatted time replace each other.
     */
    public void logPush(RemoteMessage message){

        try{

            if(isEnabled()) {
                if(pushLog == null) {
                    pushLog = new LinkedHashMap<String, RemoteMessage>() {
                        protected boolean removeEldestEntry(Map.Entry eldest) {
                            return size() > 20;
                        }
                    };
                }

                String timestamp = AppHelper.getDateTimeFormat().format(Calendar.getInstance().getTime());

                pushLog.put(timestamp, message);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keyed by notification id plus type, so id 7 with type 0 gives "7 [0]". Logging the same pair
     * again replaces the entry but keeps its original place in the order, and the map has no cap.
     */
    public void logNotification(NotificationModel notification, int type, NotificationOptions time){

        try{

            if(isEnabled()) {
                if(notificationLog == null)
                    notificationLog = new LinkedHashMap<>();

                notificationLog.put(notification.getId() + " [" + type + "]", new NotificationEntry(notification, type, time));
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * One notification log record; type 0 marks the entries that showNotificationLog prints in
     * full.
     */
    private static class NotificationEntry {

        int type;

        NotificationOptions time;

        NotificationModel notification;



        NotificationEntry(NotificationModel notification, int type, NotificationOptions time){

            this.notification = notification;
            this.type = type;
            this.time = time;
        }

    }

    /**
     * Writes all four URLs in a single commit, then updates the fields, so getters read after this
     * returns see the new values.
     */
    public void setUrls(String apiUrl, String pluginsUrl, String paymentsUrl, String foodOrderingUrl){

        getPreferences().edit()
                .putString(apiKey, apiUrl)
                .putString(pluginsKey, pluginsUrl)
                .putString(paymentsKey, paymentsUrl)
                .putString(foodOrderingKey, foodOrderingUrl)
                .commit();

        this.apiUrl = apiUrl;
        this.pluginsUrl = pluginsUrl;
        this.paymentsUrl = paymentsUrl;
        this.foodOrderingUrl = foodOrderingUrl;

    }

    /**
     * The single-URL setters follow the same order as setUrls: the preference is stored first,
     * then the field.
     */
    public void setApiUrl(String url){

        getPreferences().edit()
                .putString(apiKey, url)
                .commit();

        this.apiUrl = url;

    }

    public void setFoodOrderingUrl(String url){

        getPreferences().edit()
                .putString(foodOrderingKey, url)
                .commit();

        this.foodOrderingUrl = url;

    }

    public void setPaymentsUrl(String url){

        getPreferences().edit()
                .putString(paymentsKey, url)
                .commit();

        this.paymentsUrl = url;

    }

    public void setPluginsUrl(String url){

        getPreferences().edit()
                .putString(pluginsKey, url)
                .commit();

        this.pluginsUrl = url;

    }


}
