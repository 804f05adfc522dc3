/*
 * Helpers for the content tests, built on AppTest: home signs in and waits for the dashboard, open
 * reaches a category through AppHelper.openCategory, and the view helpers wait for what a screen
 * shows before they act on it. Lookups by text, class and dialog use the AppTest find and text
 * helpers on the window's views. db, item and attending read the backend's data, so tests can both
 * edit what the server returns and check what it recorded.
 */
package com.fenvaza.mallcomm.content;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.views.ToggleImageView;
import com.mallcommapp.klepierre.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the content tests: a signed-in user opens the seed's categories (stubs/backend/seed:
 * categories.json, content.json) as the dashboard does, and taps what the screens show.
 */
// a tall screen, so that the lists lay out all their rows
@Config(qualifiers = "w360dp-h1600dp")
abstract class ContentTest extends AppTest {
    /** The seed categories: News (standard, categorised), Events, Offers, Stores, My events. */
    static final int NEWS = 2002, EVENTS = 2101, OFFERS = 2102, STORES = 2007, MY_EVENTS = 2008;

    /** Signs in, once the first tab shows the dashboard. */
    MainActivity home() {
        MainActivity main = signIn();
        // The view pager is there once the dashboard tab has been laid out.
        waitUntil(() -> main.findViewById(R.id.viewPager) != null);
        return main;
    }

    /** Signs in and opens the category, as a tap on its dashboard button does. */
    MainActivity open(int categoryId) {
        MainActivity main = home();
        open(main, categoryId);
        return main;
    }

    static void open(MainActivity main, int categoryId) {
        // Categories load asynchronously, so this waits until ContentManager has this one.
        waitUntil(() -> ContentManager.getInstance().getCategory(categoryId) != null);
        Category category = ContentManager.getInstance().getCategory(categoryId);
        AppHelper.openCategory(main, category.title, category, new ClickEvent());
        // The category's list is ready once a recycler view exists inside the content container.
        waitUntil(() -> main.findViewById(R.id.contentContainer).findViewById(R.id.recycler_view) != null);
    }

    /** The shown text view with the text, once there is one. */
    static TextView text(MainActivity main, String text) {
        // The cast calls the activity overload from AppTest; without it this method would call
        // itself.
        return (TextView) text((Activity) main, text);
    }

    static boolean shows(MainActivity main, String text) {
        // Checks once without waiting, so a false result only counts after an earlier wait has let
        // the screen settle.
        return find(main.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view or the nearest of its parents that takes taps. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // performClick returns true only when a listener handled the tap.
        assertTrue(view.performClick());
    }

    static void tap(MainActivity main, String text) {
        tap(text(main, text));
    }

    /** The star of the row that shows the text. */
    static ToggleImageView star(MainActivity main, String text) {
        View row = text(main, text);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        return find(row, ToggleImageView.class);
    }

    /** The dialog showing, once one shows with the text. */
    static Dialog dialog(String text) {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog must be showing and have the text somewhere in its window.
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The shown view with the id, once there is one. */
    static View view(MainActivity main, int id) {
        // Present in the layout is not enough; the view must be shown too.
        waitUntil(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        return main.findViewById(id);
    }

    /** The activity the app starts next, as the system gets it. */
    static Intent started(MainActivity main) {
        Intent[] started = new Intent[1];
        // Each intent is taken once, so two calls return two different started activities.
        waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The stand-in's state under the key. */
    JSONArray db(String key) {
        // optJSONArray returns null when the key is missing or holds no array.
        return backend.db.optJSONArray(key);
    }

    /** The stand-in's item. */
    JSONObject item(int id) {
        JSONArray items = db("items");
        for (int i = 0; i < items.length(); i++)
            if (items.optJSONObject(i).optInt("id") == id) return items.optJSONObject(i);
        // Fails the test naming the id instead of returning null.
        throw new AssertionError("no item " + id);
    }

    /** Whether the stand-in has the signed-in user (101) down as attending the event. */
    boolean attending(int id) {
        // Matches the text 101 in the attending array's JSON.
        return item(id).optJSONArray("attending").toString().contains("101");
    }
}
