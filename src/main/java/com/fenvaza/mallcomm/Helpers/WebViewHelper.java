/*
 * Wraps a MallcommWebView for a screen hosted either by a BaseFragment or directly by a
 * BaseActivity: it configures the view's settings and clients, exposes a JavaScript bridge named
 * Mallcomm, and decides what to load. The host first calls readArguments or readIntent to fill the
 * category, title, target url, post data and any pending new-window message, then attachWebView,
 * then restoreOrLoad. restoreOrLoad either restores saved state or submits the category's pending
 * reminders before loading the url. Most bridge methods first check that the current page
 * (pageUrl, set in onPageStarted) shares an origin with the opened url or the category url.
 * Results from pickers, scans and submissions go back into the page as javascript: urls.
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Analytics;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.LogoutActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.QrReader.ScanningActivity;
import com.fenvaza.mallcomm.WebViewActivity;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.api.managers.NotificationsManager;
import com.fenvaza.mallcomm.auth.DocumentDownloadTask;
import com.fenvaza.mallcomm.data.TaskRunner;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.permissions.AppPermission;
import com.fenvaza.mallcomm.permissions.PermissionCallback;
import com.fenvaza.mallcomm.permissions.PermissionRequest;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.submit.CalendarHelper;
import com.fenvaza.mallcomm.submit.ReminderLoader;
import com.fenvaza.mallcomm.submit.ReminderManager;
import com.fenvaza.mallcomm.submit.SubmitPluginData;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One helper holds the state for one screen. It always talks to the web view most recently passed
 * to attachWebView, so the callbacks below assume that call has already happened.
 */
public class WebViewHelper {

    /**
     * Null until attachWebView. Host-facing methods such as goBackOrExit, callJs and saveState
     * guard against null, but the client and picker callbacks do not.
     */
    private MallcommWebView webView;
    private ProgressBar progressBar;

    /**
     * Filled lazily by getPluginType and cached from then on, so a category read later does not
     * change it.
     */
    private SegueType pluginType;

    /**
     * Written by saveState and consumed once by restoreOrLoad, which resets it to null so the next
     * call loads afresh.
     */
    private Bundle savedState = null;
    /**
     * Volatile because the bridge writes it on the WebView's JavaScript thread, while
     * onPageFinished reads it on the UI thread.
     */
    private volatile boolean clearHistoryOnLoad = false;

    /**
     * Comes from the "categoryid" argument. Zero, the default when the key is absent, makes
     * processPendingReminders skip all reminder work.
     */
    private int categoryId;
    private Category category;
    private String title;
    private String url;
    /**
     * Set from the arguments and cleared after the first successful trackAnalytics, so the
     * category is counted at most once per helper.
     */
    private boolean runCategoriesAnalytics;

    /**
     * Null when the helper was built from an activity. closeActivity uses this to choose between a
     * back press and finish, and resolveHostActivity dereferences it, so that method is only valid
     * for fragment-hosted helpers.
     */
    private final BaseFragment activityProvider;
    private BaseActivity hostActivity;

    /**
     * Set by onPageError and cleared by onPageFinished. While it is set, goBackOrExit exits
     * instead of stepping back through history.
     */
    private boolean pageErrorShown = false;
    /**
     * The Message an opener's WebView passed to onCreateWindow, looked up through TrackingManager.
     * When it is present this screen is the popup: it hands its own view to the opener instead of
     * loading url, and it also takes the page title and finishes itself on close.
     */
    private Message pendingWindowMessage = null;

    /**
     * When non-null, the first load is a POST with this body. shouldOverrideUrlLoading clears it
     * on every in-page navigation.
     */
    private String postData;
    // the address the screen opened, and the page now shown, whose scripts may call the bridge
    // only while it is on the opened site or its category's
    private String openedUrl;
    /**
     * Volatile because onPageStarted writes it on the UI thread and bridge methods read it on the
     * JavaScript thread.
     */
    private volatile String pageUrl;


    /**
     * The host activity is read once here and may be null if the fragment is not yet attached.
     * resolveHostActivity refreshes it later.
     */
    public WebViewHelper(BaseFragment activityProvider) {
        this.activityProvider = activityProvider;
        this.hostActivity = activityProvider.getBaseActivity();
    }

    /**
     * With no fragment, closeActivity finishes this activity directly rather than sending a back
     * press.
     */
    public WebViewHelper(BaseActivity activity) {
        this.activityProvider = null;
        this.hostActivity = activity;
    }

    /**
     * Registered as window.Mallcomm in attachWebView. WebView invokes these methods on its own
     * background thread, not the UI thread, so every method that touches views or dialogs posts
     * its work to the main thread first.
     */
    public class JavascriptBridge {
        JavascriptBridge() {
        }

        @JavascriptInterface
        public void openImage(int maxSize, int quality) {
            if (!isOwnPage()) return;
            pickImageFiles(maxSize, quality);
        }

        @JavascriptInterface
        public void chooseImage(int maxSize, int quality) {
            if (!isOwnPage()) return;
            pickImage(maxSize, quality);
        }

        @JavascriptInterface
        public void chooseFile(String[] fileTypes) {
            if (!isOwnPage()) return;
            chooseFile2(fileTypes);
        }

        @JavascriptInterface
        public void logout(boolean confirm) {
            if (!isOwnPage()) return;
            // Posted to the main thread because logout may show a confirmation dialog or start
            // activities.
            TaskRunner.runOnMainThread(() -> LogoutActivity.logout(getContext(), confirm));
        }

        @JavascriptInterface
        public void openDocument(String url) {
            if (!isOwnPage()) return;
            try {
                // closeAfter is false, so the web screen stays open behind the document viewer.
                // Failures are only logged and the page receives no result.
                openDocument2(url, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setClearHistory(boolean bool) {
            if (!isOwnPage()) return;
            // Checked in every later onPageFinished and stays in force until the page sets it back
            // to false.
            clearHistoryOnLoad = bool;
        }

        @JavascriptInterface
        public void exitPlugin() {
            if (!isOwnPage()) return;
            if (hostActivity != null) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // closeActivity stops the web view and then backs out or finishes, and
                        // both steps need the UI thread.
                        closeActivity();
                    }
                });
            }
        }

        @JavascriptInterface
        public boolean getStayAwake() {
            // Reads the host's current keep-screen-on state and returns false when there is no
            // host.
            if (hostActivity != null) {
                return hostActivity.isKeepScreenOn();
            }
            return false;
        }

        @JavascriptInterface
        public void stayAwake(boolean flag) {
            if (!isOwnPage()) return;
            if (hostActivity != null) {
                hostActivity.runOnUiThread(() -> hostActivity.setKeepScreenOn(flag));
            }
        }

        @JavascriptInterface
        public void clearHistory() {
            if (!isOwnPage()) return;
            try {
                if (hostActivity != null) {
                    // WebView methods must run on the UI thread, hence the post.
                    hostActivity.runOnUiThread(() -> webView.clearHistory());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openQrScanner() {
            if (!isOwnPage()) return;
            try {
                if (hostActivity != null) {
                    // The scanner result reaches the page through onScanQrCodeSuccess or
                    // onScanQrCodeFail, with the value escaped by callJs so it fits inside a
                    // quoted string.
                    hostActivity.startScan(new ScanningActivity.ScanResultListener() {
                        @Override
                        public void onSuccess(String barcodeValue) {
                            callJs("onScanQrCodeSuccess", barcodeValue);
                        }

                        @Override
                        public void onFail(String userData) {
                            callJs("onScanQrCodeFail", userData);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public boolean addToCalendar(String eventInfo) {
            if (!isOwnPage()) return false;
            try {
                if (hostActivity != null) {
                    // The calendar helper's answer goes straight back to the script as the return
                    // value. Without a host, or when an exception is thrown, the script gets
                    // false.
                    return CalendarHelper.addToCalendar(hostActivity, eventInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void alert(String title, String msg) {
            if (!isOwnPage()) return;
            // The builder needs an activity context and the UI thread. getContext falls back to
            // the application only when there is no host.
            TaskRunner.runOnMainThread(() -> {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @JavascriptInterface
        public void refreshScheduledNotifications() {
            if (!isOwnPage()) return;
            try {
                // Failures here go to the app's exception reporting rather than only the log.
                NotificationsManager.getInstance().refresh();
            } catch (Exception e) {
                MallcommApplication.reportException(e);
            }
        }

        @JavascriptInterface
        public void submitPluginData(String submissionId, String pluginData, String jsonConfig) {
            if (!isOwnPage()) return;
            try {
                // The submission is wrapped as a single reminder for the current category and url.
                // Passing isInitial as true lets the first plugin's shouldExitOnSubmit close the
                // screen once submission completes.
                SubmitPluginData reminder = new SubmitPluginData(categoryId, url, submissionId, pluginData, jsonConfig);
                submitReminders(Arrays.asList(reminder), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void consoleLog(String json) {
            try {
                // Writes the page's JSON text to the app log under the PluginLog tag.
                Logger.log("PluginLog", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openCategory(String title, int categoryId, String pushData) {
            if (!isOwnPage()) return;
            Logger.log("WebViewFragment", "openCategory()");
            TaskRunner.runOnMainThread(() -> {
                try {
                    ClickEvent clickEvent = new ClickEvent();
                    // Opens the category through the running MainActivity instance, passing a
                    // fresh ClickEvent and the page's push data.
                    AppHelper.loadCategoryFor(MainActivity.getInstance(), title, categoryId, clickEvent, pushData);
                } catch (Exception e) {
                    MallcommApplication.reportException(e);
                }
            });
        }
    }

    /** Whether the page now shown is on the site the screen opened or its category's. */
    private boolean isOwnPage() {
        String origin = originOf(pageUrl);
        return origin != null && (origin.equals(originOf(openedUrl)) || category != null && origin.equals(originOf(category.url)));
    }

    /**
     * Returns scheme, "://" and authority (user info, host and port). A null url, or one without
     * an authority such as an opaque mailto: address, yields null, and isOwnPage treats null as a
     * non-match.
     */
    private static String originOf(String url) {
        Uri uri = url != null ? Uri.parse(url) : null;
        return uri != null && uri.getAuthority() != null ? uri.getScheme() + "://" + uri.getAuthority() : null;
    }

    private void pickImage(int maxSize, int quality) {

        onDebugLog("openImage, maxSize = " + maxSize + " quality = " + quality);

        if (hostActivity != null) {

            // The host compresses the picked image as JPEG at the given quality and size limit,
            // and hands back one string that is placed inside a double-quoted setImage call.
            hostActivity.startImageCompress(Bitmap.CompressFormat.JPEG, quality, maxSize, new ImagePicker.ImagePickerCallback() {

                @Override
                public void onPickStarted() {
                }

                @Override
                public void onPickSuccess(String data) {
                    if (data != null) {
                        try {
                            webView.loadUrl("javascript:setImage(\"" + data + "\");");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onPickFailed(Exception error) {
                    MallcommApplication.reportException(error);
                }
            });
        }
    }

    /**
     * Works in two passes. First, while the network is available, it drops reminders already
     * marked successful. Then it re-reads the list and submits whatever remains. Example: with
     * three reminders, one successful, and the device online, one is removed and two are
     * submitted, and the method returns true; offline, all three are resubmitted. A true result
     * tells restoreOrLoad not to load, because the submission callback calls loadPendingUrl
     * itself.
     */
    private boolean processPendingReminders() {

        boolean started = false;

        if (categoryId > 0) {
            List<SubmitPluginData> reminders = ReminderManager.getInstance().getForCategory(categoryId);
            if (reminders != null && reminders.size() > 0) {
                for (SubmitPluginData reminder : reminders) {
                    if (reminder.isSuccess()) {
                        if (MallcommApplication.isNetworkAvailable()) {
                            ReminderManager.getInstance().remove(reminder);
                        }
                    }
                }

                // Read again because the removals above changed the manager's stored list.
                reminders = ReminderManager.getInstance().getForCategory(categoryId);
                if (reminders != null && reminders.size() > 0) {
                    submitReminders(reminders, false);
                    started = true;
                }
            }
        }

        return started;
    }

    private void closeActivity() {
        // stopAndExit runs first so that plugin pages get onExitPlugin and keep-screen-on is
        // cleared before the screen goes away.
        stopAndExit();
        if (activityProvider != null) {
            if (hostActivity != null) {
                hostActivity.onBackPressed();
            }
        } else if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    public static String getCategoryUrl(Category category, String pushData) {
        return getExternalUrl(category, pushData, true);
    }

    public static String getExternalUrl(Category category, String pushData, boolean webviewMode) {

        String url = category.url;
        if (category.getSegueType().isPlugin() || AppHelper.isApiUrl(url)) {
            List<String> args = new ArrayList<>();
            args.add("baseURL=" + url);
            args.add("categoryid=" + category.id);
            if (webviewMode) {
                args.add("webview_version=10");
            } else {
                args.add("browser=1");
            }
            if (pushData != null && pushData.length() > 0) {
                args.add("push_data=" + pushData);
            }
            AppHelper appHelper = new AppHelper(MallcommApplication.getInstance());
            url = appHelper.buildDefaultApiUrl("", args.toArray(new String[0]));
        }
        return url;
    }

    /**
     * Places this screen's web view into the WebViewTransport carried by the opener's message and
     * sends it, which lets the opener's WebView route the new window's content here. The message
     * is kept afterwards because onCloseWindow and onReceivedTitle test it to recognise a popup.
     */
    private boolean deliverPendingWindow() {

        boolean delivered = false;

        if (pendingWindowMessage != null) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) pendingWindowMessage.obj;
            transport.setWebView(webView);
            pendingWindowMessage.sendToTarget();
            delivered = true;
        }
        return delivered;
    }

    public static void clearSessionCookies() {
        try {
            // From Lollipop on, session cookies are removed asynchronously with no completion
            // callback. Older devices use the synchronous call, and any failure is reported rather
            // than thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookies(null);
            } else {
                final CookieManager cm = CookieManager.getInstance();
                cm.removeSessionCookie();
            }
        } catch (Exception e) {
            MallcommApplication.reportException(e);
        }
    }

    private void pickImageFiles(int maxSize, int quality) {

        onDebugLog("openImage, maxSize = " + maxSize + " quality = " + quality);

        if (hostActivity != null) {

            hostActivity.startImageCompress(Bitmap.CompressFormat.JPEG, quality, maxSize, new ImagePicker.ImagePickerCallback() {

                @Override
                public void onPickStarted() {
                }

                @Override
                public void onPickSuccess(String data) {
                    if (data != null) {
                        try {
                            // The host returns newline-separated entries, which become a JSON
                            // array. Example: "a\nb" becomes setFile(["a","b"]).
                            String[] files = data.split("\n");
                            JSONArray jsonArray = new JSONArray(Arrays.asList(files));
                            webView.loadUrl("javascript:setFile(" + jsonArray.toString() + ");");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onPickFailed(Exception error) {
                    MallcommApplication.reportException(error);
                }
            });
        }
    }

    private void openDocumentUri(String url) {
        // Used for pdf urls reached while browsing or opened on load, so the web screen closes
        // once the viewer starts.
        openDocument2(url, true);
    }

    private void openDocument2(String url, boolean closeAfter) {

        // Does nothing for a null or empty url or when there is no host. The download is tagged
        // with the category id, or 0 without a category.
        if (url != null && url.length() > 0 && hostActivity != null) {
            DocumentDownloadTask task = new DocumentDownloadTask(hostActivity, url, category != null ? category.id : 0, DocumentDownloadTask.DocumentAction.OpenDocument);
            task.setCallback(new DocumentDownloadTask.Callback(true) {
                @Override
                public void onPdfReady(Uri contentUri, String mimeType) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(contentUri, mimeType);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // setFlags replaces every flag, so it must come before addFlags; in the
                        // other order the read-permission grant would be lost and the viewer could
                        // not open the content uri.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    hostActivity.startActivity(intent);

                    if (closeAfter) {
                        closeActivity();
                    }
                }

                @Override
                public void onFileReady(String url) {
                    // Downloads that are not handed to a viewer come back as a url, which is shown
                    // in this web view.
                    webView.loadUrl(url);
                }
            });
            // The thread pool executor lets the download run alongside other AsyncTasks instead of
            // queueing behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns true only when a page load or a pdf prompt has started. A popup screen that delivers
     * its window returns false, and a missing or empty url also returns false; both of these paths
     * just hide the progress indicator.
     */
    private boolean loadPendingUrl() {

        boolean started = false;

        // Because of the short-circuit, deliverPendingWindow is evaluated only when a web view is
        // attached.
        if (webView == null || false == deliverPendingWindow()) {

            if (webView != null && url != null && url.length() > 0) {
                if (DocumentDownloadTask.isPdfUrl(url)) {
                    // open pdf directly
                    AlertHelper.showAlertWithCallback(hostActivity, category, () -> openDocumentUri(this.url));
                    hideProgress();
                } else {
                    // The load is routed through LoadUrlTask so that it happens in onPostExecute
                    // on the main thread after a thread-pool hop.
                    LoadUrlTask task = new LoadUrlTask(url, postData);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                started = true;
            } else {
                Logger.warn("WebViewActivity", "Url was null or empty.");
                hideProgress();
            }

        } else {
            hideProgress();
        }

        return started;
    }

    private void setupWebClients() {

        // The AdvancedWebView listener tracks page progress and errors. The clients set below
        // handle navigation, windows, geolocation and fullscreen views.
        webView.setListener(hostActivity, new AdvancedWebView.Listener() {

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                Logger.log("WebViewHelper", "onPageError");
                // Set so that a back press exits instead of returning to the page that failed.
                pageErrorShown = true;
                webView.stopLoading();
                // A failed host lookup is treated as being offline; any other error shows the
                // error text with its description and code.
                if (errorCode != WebViewClient.ERROR_HOST_LOOKUP) {
                    showErrorPage(MallcommApplication.getStringResource(R.string.error_occoured) + "\n\n" + description + " (" + errorCode + ")");
                } else {
                    showOfflineError();
                }
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                Logger.log("WebViewHelper", "onPageStarted");
                // This is the url isOwnPage checks. It is updated at every page start, redirects
                // included.
                pageUrl = url;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onExternalPageRequest(String url) {
                Logger.log("WebViewHelper", "onExternalPageRequest");
            }

            @Override
            public void onPageFinished(String url) {
                Logger.log("WebViewHelper", "on Page finished: " + url);
                pageErrorShown = false;
                // Clearing after the load finishes makes the finished page the first history
                // entry, so back then exits.
                if (clearHistoryOnLoad) {
                    webView.clearHistory();
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                hideProgress();
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
                Logger.log("WebViewHelper", "onDownloadRequested");
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Returns true on every path, so the WebView never navigates on its own: every link
            // passes through these checks, and plain urls are loaded explicitly at the end.
            // Storing url and dropping postData means a later restoreOrLoad reloads the latest
            // page with a GET.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("WebViewHelper", "shouldOverrideUrlLoading");

                // While offline, navigation is blocked and the offline page or panic-button dialog
                // is shown instead.
                if (!MallcommApplication.isNetworkAvailable()) {
                    showOfflineError();
                    return true;
                }

                WebViewHelper.this.url = url;
                WebViewHelper.this.postData = null;

                // Any url containing tel: or mailto: is handed to the dialer or a mail app and is
                // not loaded.
                if (url.contains("tel:")) {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                }

                if (url.contains("mailto:")) {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                    return true;
                }

                // in case pdf is clicked on, don't load pdf into webview
                if (DocumentDownloadTask.isPdfUrl(url)) {
                    openDocumentUri(url);
                    return true;
                }

                // The url is parsed as an intent and given the browsable category, and its
                // component and selector are cleared, so it resolves only through intent filters.
                // If an activity resolves, it is launched and this screen closes; otherwise the
                // browser_fallback_url extra is loaded.
                if (url.startsWith("intent://") || url.startsWith("pinterest://") || url.startsWith("market://")) {
                    try {
                        Context context = webView.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            webView.stopLoading();

                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                context.startActivity(intent);
                                closeActivity();
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                webView.loadUrl(fallbackUrl);
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for ordinary urls, and also when intent parsing threw, in which case the
                // raw url is loaded as is.
                webView.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // Looked up lazily in the web view's parent by R.id.custom_view_holder and reused for
            // each fullscreen view.
            FrameLayout customViewHolder = null;

            CustomViewCallback customViewCallback = null;

            @Override
            public void onCloseWindow(WebView window) {
                // A popup screen hosted in a WebViewActivity stops and finishes itself directly;
                // any other screen uses closeActivity.
                if (pendingWindowMessage != null && hostActivity instanceof WebViewActivity) {
                    stopAndExit();
                    hostActivity.finish();
                } else {
                    closeActivity();
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

                boolean createWindow = false;

                if (userGesture) {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    TrackingManager.getInstance().putMessage(resultMsg, bundle, "onCreateWindow");
                    if (category != null) {
                        bundle.putInt("categoryid", category.id);
                    }
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    createWindow = true;
                }

                return createWindow;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                if (hostActivity != null) {
                    PermissionRequest permissionFlow = AppPermission.LOCATION.createRequest();
                    if (permissionFlow.isGranted(hostActivity)) {
                        callback.invoke(origin, true, false);
                    } else {
                        permissionFlow.request(hostActivity, new PermissionCallback(3001) {
                            @Override
                            public void onResult(String[] permissions, int[] grantResults) {
                                boolean handled = permissionFlow.isGranted(hostActivity);
                                callback.invoke(origin, handled, false);
                            }
                        });
                    }
                } else {
                    boolean handled = false;
                    callback.invoke(origin, handled, false);
                }
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
            }

            @Override
            public void onHideCustomView() {
                // Restores the web view, empties the holder and notifies the callback once, then
                // drops it so that a repeated hide does not notify again.
                if (customViewHolder != null) {
                    webView.setVisibility(View.VISIBLE);
                    customViewHolder.setVisibility(View.GONE);
                    customViewHolder.removeAllViews();
                    if (customViewCallback != null) {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String currentTitle) {
                // Only popup screens take their activity title from the page.
                if (pendingWindowMessage != null && hostActivity instanceof WebViewActivity) {
                    hostActivity.setTitle(currentTitle);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (customViewHolder == null) {
                    ViewParent parent = webView.getParent();
                    if (parent instanceof ViewGroup) {
                        customViewHolder = (FrameLayout) ((ViewGroup) parent).findViewById(R.id.custom_view_holder);
                    }
                }
                // If no holder is found, the fullscreen view is not shown and its callback is not
                // kept.
                if (customViewHolder != null) {
                    customViewHolder.removeAllViews();
                    customViewHolder.setVisibility(View.VISIBLE);
                    customViewHolder.addView(view);
                    customViewCallback = callback;
                    webView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * doInBackground only logs. The task exists so that the url and post data captured at
     * construction are loaded in onPostExecute on the main thread.
     */
    private class LoadUrlTask extends AsyncTask<Void, Void, Void> {

        String url;
        String postData;

        LoadUrlTask(String url, String postData) {
            this.url = url;
            this.postData = postData;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Logger.log("WebViewFragment", "start LoadWebView");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            String currentUrl = webView.getUrl();
            if (currentUrl != null && currentUrl.equals(url)) {
                // we might already be at this page.
                hideProgress();
            } else {
                if (!MallcommApplication.isNetworkAvailable() && !url.startsWith("file://")) {
                    showOfflineError();
                } else {
                    if (postData == null) {
                        webView.loadUrl(url);
                    } else {
                        // The body is encoded with the platform default charset, which on Android
                        // is UTF-8.
                        webView.postUrl(url, postData.getBytes());
                    }
                }
            }
        }
    }

    private void showErrorPage(String message) {
        // Builds a centred, red-text page around the message and loads it with no base url, then
        // hides the progress indicator.
        String errorPage = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"22pt\">"
                + message + "</font></div></td></tr></table></html></body>";
        webView.loadDataWithBaseURL(null, errorPage, "text/html", "utf-8", null);
        hideProgress();
    }

    private void showOfflineError() {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Panic-button plugins show a dialog built from the category's JSON (alert_title,
        // alert_message, phone_no). Choosing OK dials the number and closes the screen. A JSON
        // parse failure is reported, and nothing is shown.
        if (category != null && getPluginType() == SegueType.segue_plugin_panic_button) {
            try {
                JSONObject json = new JSONObject(category.json);
                String alert_title = JsonUtils.getString(json, "alert_title");
                String alert_message = JsonUtils.getString(json, "alert_message");
                final String phone_no = JsonUtils.getString(json, "phone_no");
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(alert_title);
                builder.setMessage(alert_message);
                builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        webView.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_no)));
                        hideProgress();
                        closeActivity();
                    }
                });
                builder.show();
            } catch (Exception e) {
                MallcommApplication.reportException(e);
            }

        } else {
            // Every "?" in the resource text is replaced with the title. Example: text "? needs a
            // connection" with title Offers gives "Offers needs a connection", and with no title
            // gives " needs a connection".
            String message = MallcommApplication.getStringResource(R.string.requires_active_internet_connection).replace("?", getTitleOrEmpty());
            final String errorPage = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"22pt\">"
                    + message + "</font></div></td></tr></table></html></body>";
            webView.loadDataWithBaseURL(null, errorPage, "text/html", "utf-8", null);
            hideProgress();
        }
    }

    private void updateTitle(String extra) {
        if (hostActivity != null) {
            hostActivity.setTitle(extra);
        }
    }

    /**
     * An empty or null list does nothing. Otherwise the reminders are loaded, then submitted
     * together. On completion, while online, entries whose retry is due are removed, and then the
     * screen either closes or loads the pending url. If submitAll reports that nothing was
     * submitted, the url loads immediately. A failed load only resets the title.
     */
    private void submitReminders(final List<SubmitPluginData> reminders, boolean isInitial) {

        if (reminders != null && reminders.size() > 0) {

            ReminderLoader reminderLoader = new ReminderLoader(reminders, new ReminderLoader.ReminderLoadListener() {

                @Override
                public void onLoaded(final List<SubmitPluginData> plugins) {

                    boolean submitted = SubmitPluginData.submitAll(getContext(), plugins, new SubmitPluginData.SubmitCallback() {

                        @Override
                        public void onComplete() {
                            hideProgress();

                            if (MallcommApplication.isNetworkAvailable()) {
                                for (SubmitPluginData plugin : plugins) {
                                    if (plugin.isRetryDue()) {
                                        ReminderManager.getInstance().remove(plugin);
                                    }
                                }
                            }

                            // Only the first plugin's exit flag is consulted, and only for
                            // submissions started from the page rather than queued ones.
                            if (isInitial && plugins.size() > 0 && plugins.get(0).shouldExitOnSubmit()) {
                                closeActivity();
                            } else {
                                loadPendingUrl();
                            }
                        }
                    });

                    if (!submitted) {
                        loadPendingUrl();
                    }
                }

                @Override
                public void onLoadFailed(List<SubmitPluginData> plugins) {
                    updateTitle(title);
                }
            });
            reminderLoader.execute();
        }
    }

    private void callJs(String funcName, String param) {
        if (webView != null) {
            try {
                // Backslashes are escaped before quotes so that each added escape is not doubled.
                // Example: it's\ok becomes 'it\'s\\ok'. Escaping quotes first would turn \' into
                // \\' and end the string early.
                webView.loadUrl("javascript:" + funcName + "('" + param.replace("\\", "\\\\").replace("'", "\\'") + "');");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshCategory() {
        if (hostActivity != null) {
            // Shows the category's alert through AlertHelper. Nothing happens without a host.
            AlertHelper.showAlert(hostActivity, category);
        }
    }

    public void chooseFile2(String[] originalFileTypes) {

        if (hostActivity != null) {
            try {
                String[] fileTypes = originalFileTypes;
                // With no types given, the picker is limited to application/pdf. The picked file
                // comes back as a data uri through setFileDataUri.
                if (fileTypes == null || fileTypes.length == 0) {
                    fileTypes = new String[1];
                    fileTypes[0] = "application/pdf";
                }

                hostActivity.pickFiles(fileTypes, new FilePicker.FileCallback() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(String dataUri) {
                        if (dataUri != null) {
                            try {
                                webView.loadUrl("javascript:setFileDataUri(\"" + dataUri + "\");");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                MallcommApplication.reportException(e);
            }
        }
    }

    public void setFileCallback(ValueCallback<Uri> callback) {
        if (hostActivity != null) {
            // Hands the WebView file-chooser callback to the host, which completes it when the
            // user picks or cancels.
            hostActivity.startFileChooser(callback);
        }
    }

    // region state

    public void hideProgress() {
        // Dismisses the host's progress indicator. Many load and error paths call it, so it may
        // run more than once per load.
        if (hostActivity != null) {
            hostActivity.dismissProgress();
        }
    }

    public SegueType getPluginType() {
        if (pluginType != null) {
            return pluginType;
        }

        // Example: with no category the type becomes segue_web and stays cached even if a category
        // is read later.
        if (category != null) {
            pluginType = category.getSegueType();
        } else {
            pluginType = SegueType.segue_web;
        }

        return pluginType;
    }

    public Context getContext() {
        // Without a host the application instance is returned.
        return hostActivity == null ? MallcommApplication.getInstance() : hostActivity;
    }

    public String getTitleOrEmpty() {
        if (title == null) {
            return "";
        }
        return title;
    }

    // endregion


    // region lifecycle

    public boolean restoreOrLoad() {
        // Returns true only when a fresh load started. The restore path returns false, though it
        // still submits pending reminders, and the fresh path returns false when reminders were
        // submitted, since their completion loads the url.
        boolean restored = false;

        if (savedState != null) {
            webView.restoreState(savedState);
            savedState = null;

            processPendingReminders();
        } else {
            if (processPendingReminders()) {
                return false;
            }
            restored = loadPendingUrl();
        }

        return restored;
    }

    public void readIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // A missing intent, or one without extras, leaves every field unchanged.
            readArguments(bundle);
        }
    }

    public void readArguments(Bundle bundle) {
        // Fields are only overwritten for keys that are present, so a second call keeps the
        // earlier values for absent keys. openedUrl is the exception: it is reset on every call.
        if (bundle != null) {

            if (bundle.containsKey("categoryid")) {
                categoryId = bundle.getInt("categoryid");
                category = ContentManager.getInstance().getCategory(categoryId);
            }
            // else the one the screen's arguments carry, as after a re-login, which empties
            // ContentManager
            if (category == null && bundle.getSerializable("category") instanceof Category) {
                category = (Category) bundle.getSerializable("category");
            }

            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            } else {
                if (category != null) {
                    title = category.title;
                }
            }

            if (bundle.containsKey("url")) {
                // getString with a default keeps the current url when the key maps to null.
                url = bundle.getString("url", url);
            } else {
                if (category != null) {
                    // Without an explicit url, the category url is built in webview mode with no
                    // push data.
                    url = WebViewHelper.getCategoryUrl(category, null);
                }
            }
            // Fixed here, while url follows later navigation, so the bridge check stays tied to
            // the site the screen was opened with.
            openedUrl = url;

            if (bundle.containsKey("runCategoriesAnalytics")) {
                runCategoriesAnalytics = bundle.getBoolean("runCategoriesAnalytics", false);
            }

            // Looked up under the same onCreateWindow key that onCreateWindow used to store it.
            Object onCreateWindowMessage = TrackingManager.getInstance().getMessage(bundle, "onCreateWindow");
            if (onCreateWindowMessage instanceof Message) {
                this.pendingWindowMessage = (Message) onCreateWindowMessage;
            }

            Object postData = TrackingManager.getInstance().getMessage(bundle, "postData");
            if (postData instanceof String) {
                this.postData = (String) postData;
            }
        }
    }

    public void resolveHostActivity() {
        // Call it once the fragment is attached, so that dialogs and pickers get a live activity.
        hostActivity = activityProvider.getBaseActivity();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webView != null) {
            // Forwarded so the web view can finish requests of its own that went through an
            // activity result.
            webView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public boolean goBackOrExit() {

        // True means the back press was consumed by web history. False means stopAndExit has run
        // and the caller should close the screen.
        boolean verticalButton = false;

        if (webView != null && webView.canGoBack() && !pageErrorShown) {
            // only go back one page
            verticalButton = true;
            webView.goBack();
            Logger.log("webview", "GoBack");
        } else {
            stopAndExit();
        }

        return verticalButton;
    }

    /**
     * Call this after readArguments, because the tablet check reads category, and before
     * restoreOrLoad. The bridge is added last, once the clients are in place.
     */
    public void attachWebView(MallcommWebView webView, ProgressBar progressBar) {
        this.webView = webView;
        this.webView.setWebViewHelper(this);
        this.progressBar = progressBar;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote inspection of web contents is enabled only while developer mode is on.
            if (DeveloperMode.getInstance().isEnabled()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        boolean allowMultipleWindows = true;
        // On tablets, category urls containing either of two particular hosts turn off multiple
        // windows, so window.open loads in the same view and onCreateWindow is not called for
        // them.
        if (DeviceUtils.isTablet()) {
            // tablet
            if (category != null) {
                String categoryUrl = category.url;

                if (categoryUrl != null && (categoryUrl.contains("oxfordgiftcardplus.ca") || category.url.contains("storefrontdirect.com"))) {
                    allowMultipleWindows = false;
                }
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(allowMultipleWindows);
        // Local files may load, but pages loaded from file urls cannot read other files or reach
        // other origins.
        webSettings.setAllowFileAccess(true);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
        } catch (NoSuchMethodError arg) {
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setGeolocationEnabled(true);
        // Geolocation data is kept in the app's private files directory.
        webSettings.setGeolocationDatabasePath(this.webView.getContext().getFilesDir().getPath());
        setupWebClients();
        this.webView.addJavascriptInterface(new JavascriptBridge(), "Mallcomm");
    }

    public void onSaveInstanceState() {
        saveState();
    }

    public void stopAndExit() {

        // Clears keep-screen-on, stops loading, tells plugin pages through onExitPlugin and hides
        // progress. It does not close the screen; callers do that.
        if (hostActivity != null) {
            hostActivity.setKeepScreenOn(false);
        }

        if (webView != null) {
            webView.stopLoading();
            if (getPluginType().isPlugin()) {
                try {
                    webView.loadUrl("javascript:onExitPlugin();");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        hideProgress();
        Logger.log("webview", "Exit");
    }

    public void onPause() {
        // The page gets the current time in milliseconds as a string, both here and in onResume.
        callJs("onPause", String.valueOf(System.currentTimeMillis()));
    }

    public void onResume() {
        callJs("onResume", String.valueOf(System.currentTimeMillis()));
    }

    public void saveState() {
        // Starts a fresh bundle on every call. A non-null savedState makes the next restoreOrLoad
        // take the restore path.
        savedState = new Bundle();

        if (webView != null) {
            webView.saveState(savedState);
        }
    }

    public void reloadPage() {
        if (webView != null) {
            try {
                // Reloads through page script, so the page's own location is reloaded rather than
                // the last url WebView was asked to load.
                webView.loadUrl("javascript:window.location.reload( true )");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void trackAnalytics(Activity host) {
        // sent only once
        if (runCategoriesAnalytics) {
            if (category != null) {
                Analytics.trackCategory(host, String.valueOf(getPluginType()), category.id);
                runCategoriesAnalytics = false;
            }
        }
    }

    // endregion


    public void onDebugLog(String message) {
        // debug logging is disabled
    }
}
