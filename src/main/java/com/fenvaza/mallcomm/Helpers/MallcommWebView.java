/*
 * Extends AdvancedWebView so that file uploads from a page can be routed to a WebViewHelper and
 * key events seen before the keyboard can be observed. Both hooks are optional fields set after
 * construction. Until setWebViewHelper is called, the base class handles uploads itself.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import im.delight.android.webview.AdvancedWebView;

/**
 * The app's web view for pages and plugins: file uploads asked for by a page go through the
 * attached WebViewHelper's file chooser, and key events before the keyboard (such as back while
 * it is open) are reported to a listener.
 */
public class MallcommWebView extends AdvancedWebView {

    public interface KeyPreImeListener {
        void onKeyPreIme(int keyCode, KeyEvent event);
    }

    private WebViewHelper webViewHelper;
    private KeyPreImeListener keyPreImeListener;

    public MallcommWebView(Context context) {
        super(context);
    }

    public MallcommWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MallcommWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWebViewHelper(WebViewHelper webViewHelper) {
        this.webViewHelper = webViewHelper;
    }

    public void setOnKeyPreImeListener(KeyPreImeListener listener) {
        this.keyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreImeListener != null) {
            // The listener only observes: its result is not used, and the event still reaches the
            // base class unchanged.
            keyPreImeListener.onKeyPreIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /** Without a helper the web view's own picker is used. */
    @Override
    protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond, boolean allowMultiple) {
        if (webViewHelper == null) {
            super.openFileInput(fileUploadCallbackFirst, fileUploadCallbackSecond, allowMultiple);
        } else if (fileUploadCallbackFirst != null) {
            // The page's callback is handed to the helper, whose chooser answers it later.
            // allowMultiple is not passed on, so at most one Uri is returned.
            webViewHelper.setFileCallback(fileUploadCallbackFirst);
        } else if (fileUploadCallbackSecond != null) {
            // Wraps the helper's single Uri in a one-item array for the array callback. A null Uri
            // stays null, which tells the page that no file was chosen. If a helper is set and
            // both callbacks are null, the request is dropped.
            webViewHelper.setFileCallback(uri -> fileUploadCallbackSecond.onReceiveValue(uri != null ? new Uri[] { uri } : null));
        }
    }
}
