/*
 * Checks the HTML that WebContentView gets for item and store details, read from Robolectric's
 * shadow of the web view after opening a screen through the ContentTest helpers. An item's HTML is
 * wrapped in a page with the app's style, and a store's full HTML page is cut down to its body.
 * Each test waits for the web view to appear, since the details load after the tap.
 */
package com.fenvaza.mallcomm.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.views.WebContentView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The item HTML (views/WebContentView), on the content screens' item details. */
public class ItemHtmlTest extends ContentTest {

    @Test
    public void anItemsDetailsShowItsHtmlInTheAppsStyle() {
        MainActivity main = open(NEWS);
        tap(main, "Food court reopens");
        waitUntil(() -> find(main.getWindow().getDecorView(), WebContentView.class) != null);
        WebContentView content = find(main.getWindow().getDecorView(), WebContentView.class);
        // The shadow keeps the last loadDataWithBaseURL call, with its base URL and data.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(content).getLastLoadDataWithBaseURL();
        // The asset base URL makes relative references in the HTML resolve to the app's assets.
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertTrue(loaded.data, loaded.data.startsWith("<html><head><style>"));
        // The item's HTML comes out unchanged, inside a body placed after the style head.
        assertTrue(loaded.data, loaded.data.endsWith("<body><p>The food court on level 2 is open again. More news soon.</p></body></html>"));
    }

    @Test
    public void aStoresHtmlPageWithABodyTagWithAttributesShowsItsBodyInTheAppsStyle() throws Exception {
        // The second store in locals gets a full HTML page whose body tag has a class attribute.
        backend.db.getJSONArray("locals").getJSONObject(1).getJSONObject("info").put("description",
                "<html><head><title>Coffee Corner</title></head><body class=\"store\"><p>Coffee and cakes.</p></body></html>");
        MainActivity main = open(STORES);
        tap(main, "Coffee Corner");
        waitUntil(() -> find(main.getWindow().getDecorView(), WebContentView.class) != null);
        WebContentView content = find(main.getWindow().getDecorView(), WebContentView.class);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(content).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        // Only the body's content is kept, in a plain body tag without the class attribute.
        assertTrue(loaded.data, loaded.data.endsWith("<body><p>Coffee and cakes.</p></body></html>"));
    }
}
