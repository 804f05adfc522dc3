package im.delight.android.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Stand-in for Android-AdvancedWebView (com.github.delight-im:Android-AdvancedWebView, not served
 * by the registry): a WebView that reports page events to a Listener and handles file uploads
 * from pages. Only the members the app uses: Listener, setListener(Activity, Listener),
 * onActivityResult, and the openFileInput hook subclasses may override.
 */
public class AdvancedWebView extends WebView {

    /** Page events, as in the library. */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        /**
         * Never called here: the library calls it for URLs whose host is outside its permitted
         * list, and this view keeps no such list.
         */
        void onExternalPageRequest(String url);
    }

    protected static final int REQUEST_CODE_FILE_PICKER = 51426;

    private WeakReference<Activity> activity;
    private Listener listener;
    private WebViewClient customWebViewClient;
    private WebChromeClient customWebChromeClient;
    private ValueCallback<Uri> fileUploadCallbackFirst;
    private ValueCallback<Uri[]> fileUploadCallbackSecond;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        if (isInEditMode()) {
            return;
        }
        // Only JavaScript and DOM storage are switched on here, while the library's init sets
        // further WebSettings as well.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.setWebViewClient(new ForwardingViewClient());
        super.setWebChromeClient(new ForwardingChromeClient());
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (listener != null) {
                listener.onDownloadRequested(url, android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    /** The activity starts file pickers and receives their results (pass them to onActivityResult). */
    public void setListener(Activity activity, Listener listener) {
        this.activity = activity != null ? new WeakReference<>(activity) : null;
        this.listener = listener;
    }

    /** The client still gets every call; the listener is told of page events as well. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        customWebViewClient = client;
    }

    /** The client still gets every call; file uploads are handled here unless it handles them. */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        customWebChromeClient = client;
    }

    /** Delivers the picked file to the page that asked for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE_PICKER) {
            return;
        }
        Uri picked = (resultCode == Activity.RESULT_OK && intent != null) ? intent.getData() : null;
        if (fileUploadCallbackFirst != null) {
            fileUploadCallbackFirst.onReceiveValue(picked);
            fileUploadCallbackFirst = null;
        } else if (fileUploadCallbackSecond != null) {
            fileUploadCallbackSecond.onReceiveValue(picked != null ? new Uri[] { picked } : null);
            fileUploadCallbackSecond = null;
        }
    }

    /** Asks the user for a file to upload; exactly one of the callbacks is non-null. */
    @SuppressLint("NewApi")
    protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond, boolean allowMultiple) {
        if (this.fileUploadCallbackFirst != null) {
            this.fileUploadCallbackFirst.onReceiveValue(null);
        }
        if (this.fileUploadCallbackSecond != null) {
            this.fileUploadCallbackSecond.onReceiveValue(null);
        }
        this.fileUploadCallbackFirst = fileUploadCallbackFirst;
        this.fileUploadCallbackSecond = fileUploadCallbackSecond;

        // Only the activity from setListener can launch the picker, while the library can also use
        // a Fragment; with no activity, or once it has been collected, the page's request is
        // cancelled at once.
        Activity host = activity != null ? activity.get() : null;
        if (host == null) {
            onActivityResult(REQUEST_CODE_FILE_PICKER, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        i.setType("*/*");
        host.startActivityForResult(Intent.createChooser(i, null), REQUEST_CODE_FILE_PICKER);
    }

    private class ForwardingViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) {
                listener.onPageStarted(url, favicon);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onPageFinished(url);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onPageFinished(view, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) {
                listener.onPageError(errorCode, description, failingUrl);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only the main page's failure is a page error, as reported through the deprecated form.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            } else if (customWebViewClient != null) {
                customWebViewClient.onReceivedError(view, request, error);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, request);
        }
    }

    private class ForwardingChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return customWebChromeClient != null && customWebChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onCloseWindow(window);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onShowCustomView(view, callback);
            } else {
                // Without a client the custom view is ended through the callback, where the
                // library falls back to WebChromeClient, whose default does nothing.
                callback.onCustomViewHidden();
            }
        }

        @Override
        public void onHideCustomView() {
            if (customWebChromeClient != null) {
                customWebChromeClient.onHideCustomView();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                // Without a client permission is refused outright, where WebChromeClient's default
                // leaves the prompt unanswered.
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (customWebChromeClient != null) {
                customWebChromeClient.onGeolocationPermissionsHidePrompt();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return customWebChromeClient != null && customWebChromeClient.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return customWebChromeClient != null && customWebChromeClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (customWebChromeClient != null && customWebChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
            boolean allowMultiple = fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
            openFileInput(null, filePathCallback, allowMultiple);
            return true;
        }
    }
}
