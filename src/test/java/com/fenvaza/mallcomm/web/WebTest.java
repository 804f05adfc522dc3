package com.fenvaza.mallcomm.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;


import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.MallcommWebView;
import com.fenvaza.mallcomm.Helpers.WebViewHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.fragment.dashboard.DashboardFragment;
import com.fenvaza.mallcomm.stream.Category;
import com.mallcommapp.klepierre.R;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowWebView;

/** Base of the web, plugin and device tests: the stand-in's categories (seed/web.json) and pages. */
abstract class WebTest extends AppTest {
    static final int PLUGIN = 3001, PLUGIN_IN_TAB = 3002, PANIC = 3003, SCANNER = 3004, STAFF_CARD = 3005, MAP = 3006, DOORS = 3007;

    MainActivity main;

    /** The signed-in user's category, as the app has it, else as the stand-in serves it. */
    Category category(int id) throws Exception {
        Category category = ContentManager.getInstance().getCategory(id);
        if (category != null) return category;
        JSONArray all = backend.db.getJSONArray("categories");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("id") == id) return new Category(all.getJSONObject(i));
        throw new AssertionError("no category " + id);
    }

    /** Signs in and opens the category as a tap on it does. */
    void open(int id) throws Exception {
        if (main == null) {
            main = signIn();
            // the tap on the shell's first screen
            shown(main, DashboardFragment.class);
        }
        Category category = category(id);
        AppHelper.openCategory(main, category.name, category, new ClickEvent());
    }

    /** Signs in and opens the plugin page in its own screen. */
    Activity plugin() throws Exception {
        open(PLUGIN);
        return next(main);
    }

    static MallcommWebView webView(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    static ShadowWebView page(Activity activity) {
        return shadowOf((android.webkit.WebView) webView(activity));
    }

    static ShadowWebView page(android.view.View screen) {
        return shadowOf((android.webkit.WebView) screen.findViewById(R.id.web_view));
    }

    /** The bridge object the page calls as window.Mallcomm. */
    static WebViewHelper.JavascriptBridge bridge(Activity activity) {
        return (WebViewHelper.JavascriptBridge) page(activity).getJavascriptInterface("Mallcomm");
    }

    /** Waits until the app evaluates the script in the page; returns all it loaded last. */
    static String waitForScript(Activity activity, String start) {
        waitUntil(() -> String.valueOf(page(activity).getLastLoadedUrl()).startsWith("javascript:" + start));
        return page(activity).getLastLoadedUrl();
    }
}
