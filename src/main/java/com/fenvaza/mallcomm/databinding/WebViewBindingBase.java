/*
 * Base binding for a details web view with its progress bar; it keeps the WebViewModel the layout
 * reads and exposes no view fields, so callers reach the views through the root.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.WebViewModel;
import com.fenvaza.mallcomm.views.NoHorizontallScrollWebView;

/**
 * Base of the item_stream_details_webview binding: a web view with its progress bar.
 */
public abstract class WebViewBindingBase extends ViewDataBinding {

    protected WebViewModel webViewModel;

    protected WebViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , NoHorizontallScrollWebView webView
            , ProgressBar webViewProgressBar) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
