package com.fenvaza.mallcomm.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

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

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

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

    /** Signs in and opens the plugin page in its own screen, once the page has started. */
    Activity plugin() throws Exception {
        open(PLUGIN);
        Activity page = next(main);
        waitUntil(() -> page(page).getLastLoadedUrl() != null);
        started(page);
        return page;
    }

    /** The page the web view last loaded starts, as the web view tells its client. */
    static void started(Activity page) {
        page(page).getWebViewClient().onPageStarted(webView(page), page(page).getLastLoadedUrl(), null);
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

    /**
     * The page's call into the bridge, made as a WebView makes it: on the WebView's own bridge
     * thread, a Looper thread that is not the main one. What the call throws goes back into the page;
     * what the thread's later messages throw would crash the app.
     */
    static <T> T answer(Activity page, Function<WebViewHelper.JavascriptBridge, T> call) {
        WebViewHelper.JavascriptBridge bridge = bridge(page);
        HandlerThread thread = new HandlerThread("JavaBridge");
        Throwable[] crash = new Throwable[1];
        thread.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        thread.start();
        CompletableFuture<T> answer = new CompletableFuture<>();
        new Handler(thread.getLooper()).post(() -> {
            try {
                answer.complete(call.apply(bridge));
            } catch (Throwable e) {
                answer.completeExceptionally(e);
            }
        });
        try {
            return answer.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw new AssertionError("the call threw into the page", e.getCause());
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            thread.quitSafely();
            try {
                thread.join(10000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (crash[0] != null) throw new AssertionError("the app crashed", crash[0]);
        }
    }

    static void call(Activity page, Consumer<WebViewHelper.JavascriptBridge> call) {
        answer(page, bridge -> {
            call.accept(bridge);
            return null;
        });
    }

    /** Waits until the app evaluates the script in the page; returns all it loaded last. */
    static String waitForScript(Activity activity, String start) {
        waitUntil(() -> String.valueOf(page(activity).getLastLoadedUrl()).startsWith("javascript:" + start));
        return page(activity).getLastLoadedUrl();
    }
}
