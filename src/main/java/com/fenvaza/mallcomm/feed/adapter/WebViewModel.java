/*
 * View model for items whose body is displayed in an embedded web view, with grouping and links
 * both turned off. bindWebView picks the page from the item's category and fields, and loadWebPage
 * configures the web view, shows a progress bar while the page loads and loads the URL.
 * extractLink pulls an http address out of an anchor tag in the item's content.
 */
package com.fenvaza.mallcomm.feed.adapter;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.RegionHelper;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.Helpers.WebViewHelper;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.views.NoHorizontallScrollWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WebViewModel extends ItemsViewModel {

    public WebViewModel(int position, Category category, StreamItem item) {
        super(position, category, item);
    }

    /**
     * The frame must contain the web view, which is cast to the custom subclass; the progress bar
     * is optional.
     */
    public static void loadWebPage(final FrameLayout view, final String url) {

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.webViewProgressBar);
        final WebView webView = (NoHorizontallScrollWebView) view.findViewById(R.id.webView);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setBuiltInZoomControls(true);

        // JavaScript, DOM storage and script-opened windows are enabled for the pages loaded here.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // File access stays on, while file URLs are blocked from reading other files or other
        // origins where the platform supports it.
        mWebSettings.setAllowFileAccess(true);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
        } catch (NoSuchMethodError e) {
        } // Not available on this platform

        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view follow every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("WebViewHelper", "on Page finished" + url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.log("WebViewHelper", "onPageStarted");
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.loadUrl(url);
    }

    /**
     * The first pattern finds an anchor tag and its text; the second finds the href value, quoted
     * with either kind of quote or unquoted.
     */
    static final Pattern anchorPattern = Pattern.compile("(?i)<a([^>]+)>(.+?)</a>");
    static final Pattern hrefPattern = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");

    /**
     * Returns the input unchanged when no anchor, no href or no "http" text is found. On a match,
     * everything after the first "=" in the href, with quotes removed, is returned instead of the
     * whole content.
     */
    public static String extractLink(String strItem) {
        try {
            Matcher matcher = anchorPattern.matcher(strItem);
            if (matcher.find()) {
                String matchedString = matcher.group();
                Matcher secondM = hrefPattern.matcher(matchedString);
                if (secondM.find()) {
                    String extractedLink = secondM.group();
                    if (extractedLink.toLowerCase().contains("http") || extractedLink.toLowerCase().contains("https")) {
                        strItem = extractedLink.substring(extractedLink.indexOf("=") + 1).replaceAll("'", "").replaceAll("\"", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Errors are printed and the original string is returned, so callers always get a value.
        return strItem;
    }

    public static void bindWebView(FrameLayout view, WebViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        StreamItem item = viewModel.item;
        Category category = ContentManager.getInstance().getCategory(item.getCategoryId());
        // Plugin event-list categories load the category's own page, passing the item id as a JSON
        // parameter named "streamid".
        if (category != null && category.getSegueType() == SegueType.segue_plugin_event_list) {
            JSONObject params = new JSONObject();
            try {
                params.put("streamid", item.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadWebPage(view, WebViewHelper.getCategoryUrl(category, params.toString()));

        } else if (item.getTicketId() > 0) {
            AppHelper helper = new AppHelper();
            String baseUrlParam = "baseURL=" + RegionHelper.getInstance().getCountryCode().getApiUrl();
            String ticketIdParam = "ticketid=" + item.getTicketId();
            String categoryIdParam = "categoryid=" + item.getCategoryId();
            String analyticsIdParam = "analyticsid=" + item.getAnalyticsId();
            String url = helper.buildDefaultApiUrl("ticket-view/items", baseUrlParam, ticketIdParam, categoryIdParam, analyticsIdParam);
            loadWebPage(view, url);

        } else {
            // In every other case the content is expected to hold a link; without a usable anchor,
            // the raw content string is handed to loadUrl.
            loadWebPage(view, extractLink(item.content));
        }

    }

    @Override
    public boolean allowsLinks() {
        return false;
    }

    @Override
    public boolean allowsGrouping() {
        return false;
    }

}
