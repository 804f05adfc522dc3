/*
 * Drives the app through Robolectric and checks the web screens it builds: the plugin category in
 * its own WebViewActivity, the same plugin inside a tab fragment first online and then offline,
 * and windows that a page opens. Each test goes through WebTest, whose open() signs in once into
 * the shared main activity. Results are read from the ShadowWebView of the screen's R.id.web_view:
 * the last URL loaded, the data loaded with a base URL, the registered JavaScript interface and
 * the WebChromeClient.
 */
package com.fenvaza.mallcomm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.fenvaza.mallcomm.WebViewActivity;
import com.fenvaza.mallcomm.fragment.WebViewFragment;
import com.mallcommapp.klepierre.R;

import org.robolectric.shadows.ShadowWebView;

import org.junit.Test;

import java.util.Base64;

/** Web pages: a plugin category's signed page, a plain URL, the offline page, pop-up windows. */
public class WebPagesTest extends WebTest {

    @Test
    public void aPluginCategoryOpensItsSignedPageWithTheBridge() throws Exception {
        Activity page = plugin();
        assertTrue(page instanceof WebViewActivity);
        String url = page(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:8787/files/plugin.html/?data="));
        String data = Uri.parse(url).getQueryParameter("data");
        // The data value is Base64url text, a dot, then more text, and only the part before the
        // first dot is decoded here. A value with no dot gives indexOf -1, so substring throws and
        // the test fails.
        String query = new String(Base64.getUrlDecoder().decode(data.substring(0, data.indexOf('.'))));
        // The leading '&' means these three parameters must not come first, and they must appear
        // in this order with the base URL URL-encoded; 3001 is PLUGIN.
        assertTrue(query, query.contains("&baseURL=http%3A%2F%2Flocalhost%3A8787%2Ffiles%2Fplugin.html&categoryid=3001&webview_version=10"));
        // Null here would mean no interface named "Mallcomm" was added to the page.
        assertNotNull(bridge(page));
        // a plugin without navigation has no action bar
        assertFalse(((WebViewActivity) page).getSupportActionBar().isShowing());
    }

    @Test
    public void aPluginInATabShowsItsPageAndOfflineTheOfflinePage() throws Exception {
        open(PLUGIN_IN_TAB);
        ShadowWebView page = tabPage();
        assertTrue(page.getLastLoadedUrl().startsWith("http://localhost:8787/files/plugin.html/?data="));
        assertNotNull(page.getJavascriptInterface("Mallcomm"));

        // The category is opened a second time from the same signed-in main, because open() signs
        // in only while main is null.
        main.onBackPressed();
        // A null active NetworkInfo makes the shadowed ConnectivityManager report no connection,
        // so the next open must take the offline path.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open(PLUGIN_IN_TAB);
        ShadowWebView offline = tabPage();
        // The offline page arrives through loadDataWithBaseURL rather than a URL, which is why
        // tabPage also waits for that kind of load.
        assertTrue(offline.getLastLoadDataWithBaseURL().data.contains("Incident report needs an active internet connection."));
    }

    @Test
    public void aPopUpTheUserOpensShowsInItsOwnScreenAndClosesWithIt() throws Exception {
        Activity page = plugin();
        // The app is expected to hand the pop-up's WebView back through this transport, which is
        // checked after the pop-up opens.
        WebView.WebViewTransport transport = webView(page).new WebViewTransport();
        // The message passed to onCreateWindow carries the transport as its obj, on a handler of
        // the main looper.
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        // a window the page opens without a tap stays closed
        assertFalse(page(page).getWebChromeClient().onCreateWindow(webView(page), false, false, created));
        // The same request with isUserGesture true is accepted, and it starts a new activity.
        assertTrue(page(page).getWebChromeClient().onCreateWindow(webView(page), false, true, created));

        Activity popUp = next(page);
        assertTrue(popUp instanceof WebViewActivity);
        assertEquals(webView(popUp), transport.getWebView());
        page(popUp).getWebChromeClient().onReceivedTitle(webView(popUp), "Terms");
        assertEquals("Terms", popUp.getTitle().toString());
        // Closing the window must finish only the pop-up's activity and leave the page that opened
        // it running.
        page(popUp).getWebChromeClient().onCloseWindow(webView(popUp));
        assertTrue(popUp.isFinishing());
        assertFalse(page.isFinishing());
    }

    ShadowWebView tabPage() {
        WebViewFragment tab = shown(main, WebViewFragment.class);
        ShadowWebView page = shadowOf((WebView) tab.getView().findViewById(R.id.web_view));
        // The load can come after the fragment is shown, so this waits for either a URL load or a
        // data load and returns once one has happened.
        waitUntil(() -> page.getLastLoadedUrl() != null || page.getLastLoadDataWithBaseURL() != null);
        return page;
    }
}
