/*
 * Hosts a web page inside a screen fragment and keeps the soft keyboard, focus and bottom bar in
 * step with it. The factories pack url, category id, title and the analytics flag into arguments,
 * and onCreate hands them to one WebViewHelper that lives as long as the fragment. Lifecycle
 * callbacks forward to that helper in the platform's order: onCreate, onCreateView (attaches the
 * web view), onActivityCreated (loads or restores), then onResume. onResume attaches a layout
 * listener and a back-key hook once, and onDestroyView removes them. The layout listener watches
 * whether the input method accepts text and hides or restores the bottom bar on each change.
 */
package com.fenvaza.mallcomm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.MallcommWebView;
import com.fenvaza.mallcomm.Helpers.TrackingManager;
import com.fenvaza.mallcomm.Helpers.WebViewHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.config.MenuTarget;

public class WebViewFragment extends BaseFragment {
    /**
     * Created once in onCreate and kept across view re-creation, so page state survives while the
     * view is rebuilt; every callback checks it for null.
     */
    private WebViewHelper webViewHelper;
    /**
     * Set only on the instance a factory builds, not read back from the "categoryid" argument;
     * getAnalyticsName depends on it.
     */
    private int categoryId;

    /**
     * Focus sink: giving it focus takes focus off the page input, and its focus listener returns
     * focus to the web view 100 ms later.
     */
    private View noFocusView;
    private MallcommWebView webView;
    private Handler handler = new Handler();

    /**
     * category must be non-null, because createWithArguments reads category.id; no post data is
     * passed.
     */
    public static WebViewFragment createWithCategory(String url, Category category, String title, boolean runCategoriesAnalytics) {
        return createWithArguments(url, null, category, title, runCategoriesAnalytics);
    }

    /**
     * Builds a stand-alone page with category id -1, which getAnalyticsName reports as a
     * "document" path; no "category" object is stored and category analytics are off.
     */
    public static WebViewFragment createWithTitleAndUrl(String title, String url) {
        Logger.log("WebViewFragment", "new instance");
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();

        final Category category = new Category();
        category.title = title;
        category.url = url;
        category.id = -1;

        fragment.categoryId = category.id;
        arguments.putString("url", category.url);
        arguments.putInt("categoryid", category.id);
        arguments.putBoolean("runCategoriesAnalytics", false);

        // Without a title the "title" key is simply absent from the arguments.
        if (title != null) {
            arguments.putString("title", title);
        }

        fragment.setArguments(arguments);
        Logger.log("WebViewFragment", "new instance is ready");
        return fragment;
    }

    public static WebViewFragment createWithArguments(String url, String postData, Category category, String title, boolean runCategoriesAnalytics) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();

        arguments.putString("url", url);
        arguments.putInt("categoryid", category.id);
        arguments.putSerializable("category", category);
        // With a null title this falls back to category.title; a non-null title ends up stored
        // either way.
        arguments.putString("title", title == null ? category.title : title);

        if (title != null) {
            arguments.putString("title", title);
        }

        arguments.putBoolean("runCategoriesAnalytics", runCategoriesAnalytics);
        // Post data goes to TrackingManager together with the arguments bundle and the key it
        // should be kept under, rather than being put here directly.
        TrackingManager.getInstance().track(postData, arguments, "postData");
        fragment.setArguments(arguments);
        fragment.categoryId = category.id;

        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        // Example: category 12 gives the picked-menu key plus "/category/12"; id -1 gives
        // "document/" plus the current epoch seconds, so the name changes every second.
        if (categoryId >= 0) {
            return MenuTarget.PICKED.getKey() + "/category/" + categoryId;
        }
        return "document/" + (System.currentTimeMillis() / 1000L);
    }

    @Override
    public int getSoftInputMode() {
        // Resize mode shrinks the window for the keyboard, so the layout listener fires whenever
        // the keyboard opens or closes.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public boolean isLongRefreshable() {
        return false;
    }

    @Override
    public boolean isEmptyContent() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewHelper != null) {
            webViewHelper.trackAnalytics(getActivity());
            webViewHelper.onResume();
        }
        // Called on every resume but guarded by layoutListenerAttached, so listeners are not added
        // twice.
        setupListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webViewHelper != null) {
            webViewHelper.saveState();
        }
    }

    @Override
    public String getTitle() {
        return webViewHelper != null ? webViewHelper.getTitleOrEmpty() : "";
    }

    @Override
    public boolean isRootScreen() {
        // True only when the helper reports a plugin page type; false while there is no helper.
        return webViewHelper != null
                ? webViewHelper.getPluginType().isPlugin()
                : false;
    }

    @Override
    public void onShortPull() {
        if (webViewHelper != null) {
            webViewHelper.reloadPage();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (webViewHelper != null) {
            // Runs after onCreateView has attached the web view, so the helper has its view before
            // it restores or loads.
            webViewHelper.resolveHostActivity();
            webViewHelper.refreshCategory();
            webViewHelper.restoreOrLoad();
        }
    }

    @Override
    public boolean hasCustomAction() {
        // Returns the helper's goBackOrExit result; without a helper the host gets false.
        return webViewHelper != null
                ? webViewHelper.goBackOrExit()
                : false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webViewHelper != null) {
            webViewHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean layoutListenerAttached = false;

    protected void setupListeners() {
        // The flag is set only once a web view exists, so a call before onCreateView attaches
        // nothing and the next resume tries again.
        if (layoutListenerAttached) return;

        if (webView != null) {
            ViewTreeObserver tree = webView.getViewTreeObserver();
            tree.addOnGlobalLayoutListener(globalLayoutListener);
            webView.setOnKeyPreImeListener(new MallcommWebView.KeyPreImeListener() {
                @Override
                public void onKeyPreIme(int keyCode, KeyEvent event) {
                    // Acts only on the release of Back, so one press blurs the page once rather
                    // than on both down and up.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        try {
                            // Move focus away and blur the focused page element when back closes the keyboard
                            noFocusView.requestFocus();
                            // Skips the blur when nothing but the body holds focus.
                            webView.loadUrl("javascript: if (document.activeElement != document.body) document.activeElement.blur();");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            layoutListenerAttached = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("WebViewFragment", "onCreate");

        // The null check keeps an existing helper and its state if onCreate runs again on the same
        // instance.
        if (webViewHelper == null) {
            webViewHelper = new WebViewHelper(this);
            webViewHelper.readArguments(this.getArguments());
        }

        Logger.log("WebViewFragment", "end onCreate");
    }

    protected void removeListeners() {
        // The flag is cleared only when the web view is still there, since removal needs its
        // ViewTreeObserver.
        if (layoutListenerAttached) {
            if (webView != null) {
                ViewTreeObserver tree = webView.getViewTreeObserver();
                tree.removeGlobalOnLayoutListener(globalLayoutListener);
                layoutListenerAttached = false;
            }
        }

        // Always restores the bottom bar, even if no listener was attached, so leaving the screen
        // never leaves it hidden.
        hideKeyboard();
    }

    // Detects soft keyboard changes from whether the input method is accepting text
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starts false, so the first layout in which the input method accepts text counts as the
        // keyboard opening; it belongs to this listener instance and keeps its value across detach
        // and re-attach.
        boolean previousAcceptingText = false;

        public void onGlobalLayout() {
            Activity activity = getActivity();
            // Checking the flag ignores layout passes still delivered after removeListeners has
            // cleared it.
            if (activity != null && layoutListenerAttached) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    boolean currentAcceptingText = imm.isAcceptingText();
                    // Reacts only to transitions: repeated layouts with the same keyboard state do
                    // nothing.
                    if (previousAcceptingText != currentAcceptingText) {
                        if (currentAcceptingText) {
                            showKeyboard();
                        } else {
                            // Moving focus to the sink first takes focus off the page input before
                            // the bottom bar returns.
                            noFocusView.requestFocus();
                            hideKeyboard();
                        }
                        previousAcceptingText = currentAcceptingText;
                    }
                }
            }
        }
    };

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "JavascriptInterface"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("WebViewFragment", "onCreateView");

        // Inflated without a parent, so the root's layout params are not taken from the container.
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.activity_web_view, null);
        webView = (MallcommWebView) rootView.findViewById(R.id.web_view);
        ProgressBar progress = rootView.findViewById(R.id.webViewProgressBar);

        noFocusView = rootView.findViewById(R.id.no_focus_view);
        noFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The delay lets the focus change away from the page input finish before the
                    // web view takes focus back.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                webView.requestFocus();
                            }
                        }
                    }, 100);
                }
            }
        });
        webView.requestFocus();
        if (webViewHelper != null) {
            // Gives the helper the web view and the progress bar it will drive; skipped when there
            // is no helper.
            webViewHelper.attachWebView(webView, progress);
        }

        Logger.log("WebViewFragment", "end onCreateView");
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (webViewHelper != null) {
            // Hides the helper's progress before the base class tears the fragment down.
            webViewHelper.hideProgress();
        }
        super.onDestroy();
    }

    protected void hideKeyboard() {
        Logger.log("WebViewFragment", "onHideKeyboard");
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.resetBottomBar();
        }
    }

    protected void showKeyboard() {
        Logger.log("WebViewFragment", "onShowKeyboard");
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.dismissBottomBar();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webViewHelper != null) {
            // Saves page state before removeListeners, while the helper still holds the old view.
            webViewHelper.onSaveInstanceState();
        }
        removeListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewHelper != null) {
            webViewHelper.onPause();
        }
    }
}
