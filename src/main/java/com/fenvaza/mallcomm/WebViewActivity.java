/*
 * Shows a URL in a MallcommWebView, with WebViewHelper handling loading, navigation, state and
 * analytics. The static starters put url, title and, optionally, category, analytics flag, post
 * data and a click callback into the intent. onCreate has the helper read that intent, sets up the
 * action bar, attaches the web view and progress bar, then restores or loads the page. Lifecycle
 * and menu events go to the helper, and back first goes back through web history before closing.
 */
package com.fenvaza.mallcomm;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DrawableHelper;
import com.fenvaza.mallcomm.Helpers.MallcommWebView;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.TrackingManager;
import com.fenvaza.mallcomm.Helpers.WebViewHelper;
import com.fenvaza.mallcomm.stream.Category;

public class WebViewActivity extends BaseActivity
{
    /**
     * Sets only the url extra, with no title, category or callback.
     */
    public static void startWithUrl(Context context, String url)
    {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startWithUrlAndTitle(Context context, String url, String title)
    {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startWithCategory(Context context, String url, String title, Category category, boolean runCategoriesAnalytics, ClickEvent callback)
    {
        startWithCategoryAndPostData(context, url, null, title, category, runCategoriesAnalytics, callback);
    }

    /**
     * category must be non-null because its id is read directly. Post data is attached under the
     * "postData" key, and a callback is carried inside the intent so onCreate can recover it with
     * ClickEvent.fromIntent.
     */
    public static void startWithCategoryAndPostData(Context context, String url, String postData, String title, Category category, boolean runCategoriesAnalytics, ClickEvent callback)
    {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // The category id is also stored on its own, as categoryid, next to the full category
        // object.
        intent.putExtra("categoryid", category.id);
        intent.putExtra("category", category);
        intent.putExtra("runCategoriesAnalytics", runCategoriesAnalytics);
        // postData may be null, which is what startWithCategory passes.
        TrackingManager.getInstance().attachPostData(postData, intent, "postData");
        if (callback != null)
            callback.applyTo(intent);
        context.startActivity(intent);
    }

    private WebViewHelper webViewHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after BaseActivity has forwarded the result to its pickers; webViewHelper is
        // already set because onCreate runs before any result is delivered.
        webViewHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        if (webViewHelper != null)
        {
            // A false result means the helper did not consume the press, so the activity handles
            // back normally.
            if (!webViewHelper.goBackOrExit())
                super.onBackPressed();
        }
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // create
        webViewHelper = new WebViewHelper(this);

        // read
        webViewHelper.readIntent(getIntent());

        // set title
        setTitle(webViewHelper.getTitleOrEmpty());
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayHomeAsUpEnabled(true);

            // No-nav plugins hide the bar entirely. Others get a tinted back arrow, or the
            // untinted resource when the drawable can't be loaded.
            if (webViewHelper.getPluginType().isPluginNoNav())
                supportActionBar.hide();
            else
            {
                Drawable upArrow = DrawableHelper.getDrawable(R.drawable.ic_navigate_before_white_32dp);
                DrawableHelper.tint(upArrow, MallcommApplication.getColorResource(R.color.actionBarTextColor));
                if (upArrow != null)
                    supportActionBar.setHomeAsUpIndicator(upArrow);
                else
                    supportActionBar.setHomeAsUpIndicator(R.drawable.ic_navigate_before_white_32dp);
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // refresh category
        webViewHelper.refreshCategory();

        // find web view
        MallcommWebView webView = findViewById(R.id.web_view);
        // Gives the web view focus so key input goes to the page.
        webView.requestFocus();

        // attach web view
        webViewHelper.attachWebView(webView, (ProgressBar) findViewById(R.id.webViewProgressBar));

        // load url
        webViewHelper.restoreOrLoad();

        // send result
        ClickEvent callback = ClickEvent.fromIntent(getIntent());
        // The callback is delivered 250 ms after creation and is skipped if the activity is
        // finishing by then.
        if (callback != null)
        {
            new Handler().postDelayed(() ->
            {
                if (!isFinishing())
                    callback.deliver();
            }, 250);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);

        // tint
        for (int i=0; i<menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            if (item != null)
            {
                Drawable drawable = item.getIcon();
                if (drawable != null)
                {
                    // mutate keeps the color filter on this icon alone instead of on every user of
                    // the shared drawable state.
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.menuIconsColor), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                // Up stops the page and leaves directly; unlike the back key, it skips web history
                // by calling the base back handling.
                if (webViewHelper != null)
                    webViewHelper.stopAndExit();
                super.onBackPressed();
                return true;
            // Reloads the current page in place and consumes the event.
            case R.id.action_refresh:
                if (webViewHelper != null)
                    webViewHelper.reloadPage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (webViewHelper != null)
            webViewHelper.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (webViewHelper != null)
        {
            // Analytics run on every resume, including returns from other screens, before the
            // helper resumes the web view.
            webViewHelper.trackAnalytics(this);
            webViewHelper.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Nothing is written to outState here; saving is left to the helper.
        if (webViewHelper != null)
            webViewHelper.saveState();
    }
}
