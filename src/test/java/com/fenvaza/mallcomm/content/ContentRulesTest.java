/*
 * Checks the rules the content screens depend on, using the ContentTest helpers and editing the
 * backend's data before or during a test. The category and find helpers look up a category by id
 * in the nested categories tree, so its filters can be changed before the app loads it. The RSVP
 * test edits the event's attending and declined lists between taps to check how the button and the
 * server's state catch up with each other.
 */
package com.fenvaza.mallcomm.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.WebViewActivity;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.mallcommapp.klepierre.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the content jobs rest on: filters, the RSVP toggle, dates, favourites' keys, the document paths. */
public class ContentRulesTest extends ContentTest {

    @Test
    public void aCategorysTagsFilterItsListAndShowAllClearsThem() throws Exception {
        // Gives News two tag filters in the backend before the category is opened.
        category(NEWS).put("filters", new JSONObject().put("tags", new JSONArray().put("Food").put("Services")));
        MainActivity main = open(NEWS);
        text(main, "Store map");
        tap(main, "Food");
        // Selecting Food hides Centre guide, which does not carry that tag.
        waitUntil(() -> !shows(main, "Centre guide"));
        text(main, "Food court reopens");
        tap(main, "Services");
        text(main, "Centre guide");
        // With Services selected, Centre guide shows and Store map is hidden.
        assertFalse(shows(main, "Store map"));
        tap(main, "Show all");
        text(main, "Store map");
    }

    @Test
    public void instantRsvpTogglesAttendanceAndAButtonOutOfStepOnlyCatchesUp() throws Exception {
        // In instant mode a tap on RSVP changes the attendance without a dialog.
        setting(R.bool.rsvp_instant_mode, true);
        MainActivity main = open(EVENTS);
        tap(main, "Summer concert");
        TextView rsvp = text(main, "RSVP");
        tap(rsvp);
        waitUntil(() -> rsvp.isSelected() && attending(3201));
        tap(rsvp);
        waitUntil(() -> !rsvp.isSelected() && !attending(3201));
        // said yes elsewhere meanwhile: the tap only catches up
        item(3201).getJSONArray("attending").put(101);
        // The app thinks the user is not attending, but the server already says yes; the tap only
        // brings the button up to date.
        tap(rsvp);
        waitUntil(rsvp::isSelected);
        assertTrue(attending(3201));
        // declined elsewhere: a tap catches up, the next only says so
        item(3201).put("attending", new JSONArray()).put("declined", new JSONArray().put(101));
        tap(rsvp);
        waitUntil(() -> !rsvp.isSelected());
        // The button is already in step with the server, so this tap only brings up the RSVP
        // dialog and adds no attendance.
        tap(rsvp);
        dialog("RSVP");
        assertFalse(attending(3201));
    }

    @Test
    public void anOffersDatesFallBackToItsOwnEndDate() {
        MainActivity main = open(OFFERS);
        tap(main, "Summer sale");
        // Summer sale's range ends on the offer's own end date.
        text(main, "01/06/2099 - 31/12/2099");
        tap(main, "Early access code");
        // The code dialog shows the same range.
        dialog("01/06/2099 - 31/12/2099");
    }

    @Test
    public void anEventStarredInMyEventsIsAFavourite() {
        MainActivity main = open(MY_EVENTS);
        // A star tapped in the My events list.
        star(main, "Book club").performClick();
        MenuTarget.FAVOURITES.navigate(new ClickEvent(), "Favourites", 0, 0);
        // The event shows in favourites under EVENTS.
        text(main, "EVENTS");
        text(main, "Book club");
    }

    @Test
    public void anImageFileOpensInTheWebViewAndAFailedDownloadSaysSo() {
        MainActivity main = open(NEWS);
        tap(main, "Store map");
        tap(view(main, R.id.image));
        Intent web = started(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").matches("file://.*/documents/.*/store-map\\.png"));
        // the server no longer has the guide
        db("media").remove(0);
        open(main, NEWS);
        tap(main, "Centre guide");
        tap(view(main, R.id.download_pdf_image));
        // Once the guide is gone from media, the download fails and the toast shows the app's
        // failed-download text.
        waitUntil(() -> main.getString(R.string.failed_to_download).equals(ShadowToast.getTextOfLatestToast()));
    }

    JSONObject category(int id) throws Exception {
        // Looks in the whole tree, so a category nested under another one is found too.
        return find(db("categories"), id);
    }

    /**
     * Depth-first: each category is checked before its children; null comes back when no category
     * has the id.
     */
    static JSONObject find(JSONArray categories, int id) throws Exception {
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (category.getInt("id") == id) return category;
            JSONArray children = category.optJSONArray("children");
            // The variable is reused for the child result, and the loop goes on to the next
            // sibling when the children do not have the id.
            if (children != null && (category = find(children, id)) != null) return category;
        }
        return null;
    }
}
