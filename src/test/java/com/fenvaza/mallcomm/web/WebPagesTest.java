package com.fenvaza.mallcomm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.fenvaza.mallcomm.WebViewActivity;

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
        String query = new String(Base64.getUrlDecoder().decode(data.substring(0, data.indexOf('.'))));
        assertTrue(query, query.contains("&baseURL=http%3A%2F%2Flocalhost%3A8787%2Ffiles%2Fplugin.html&categoryid=3001&webview_version=10"));
        assertNotNull(bridge(page));
        // a plugin without navigation has no action bar
        assertFalse(((WebViewActivity) page).getSupportActionBar().isShowing());
    }
}
