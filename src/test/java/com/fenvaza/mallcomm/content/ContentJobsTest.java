/*
 * Runs each content-screen job from a fresh sign-in through the helpers of ContentTest: a test
 * opens a category the way the dashboard does, taps by visible text, and checks either the text
 * shown or what the backend recorded (qr_codes, actions, reviews, attendance). Outgoing intents
 * are read with started, and dialogs are found by their text. One test wraps the default
 * ProxySelector to see which thread makes a request, and restores it afterwards.
 */
package com.fenvaza.mallcomm.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.items.detail.StreamDetailsFragment;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.MenuActions;
import com.mallcommapp.klepierre.R;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each job of the content screens, from the app's start: item lists and details, item actions,
 * favourites, my events, search, notifications, documents.
 */
public class ContentJobsTest extends ContentTest {

    @Test
    public void aCategoryListsItsLiveItemsAndARowOpensTheItemsDetails() {
        MainActivity main = open(OFFERS);
        text(main, "Shoes half price");
        // Spring sale is in the seed but is not listed among the live offers.
        assertFalse(shows(main, "Spring sale"));
        tap(main, "10% off coffee");
        // The details show the item's date range, with "Now" as its start.
        text(main, "Now - 31/12/2099");
        text(main, "Show code");
    }

    @Test
    public void anItemWithoutAPublishDateListsWithTheOthers() {
        // The item's publishdate is removed in the backend before the app loads the list.
        item(3102).remove("publishdate");
        MainActivity main = open(OFFERS);
        text(main, "Shoes half price");
        text(main, "10% off coffee");
    }

    @Test
    public void aStoreOpensItsDetailsAndItsLoyaltyCode() throws Exception {
        MainActivity main = open(STORES);
        tap(main, "Coffee Corner");
        tap(main, "Loyalty card");
        dialog("Coffee Corner");
        // The backend records the text of each QR code it is asked for; the first must be the
        // store's loyalty code.
        assertEquals("CC-LOYALTY/local:502/101", db("qr_codes").getString(0));
    }

    @Test
    public void anItemsDialAndWebActions() throws Exception {
        MainActivity main = open(NEWS);
        tap(main, "Food court reopens");
        tap(main, "Call the centre");
        Intent dial = started(main);
        // The call action is a dial intent carrying the number as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01632 960000", dial.getData().toString());
        tap(main, "Floor plan");
        // The web action opens an activity that gets its address in the "url" extra, not as the
        // intent's data.
        assertEquals("http://localhost:8787/files/floor-plan.html", started(main).getStringExtra("url"));
    }

    /** A yes/no reply is sent in the background (on a phone, a call on the main thread fails). */
    @Test
    public void aYesNoReplyIsSentOffTheMainThreadAndRecorded() throws Exception {
        MainActivity main = open(NEWS);
        tap(main, "Late opening on Thursdays?");
        // A thread-safe list, because the selector runs on the connecting thread while the test
        // reads from its own.
        List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        // Kept so that every request can be passed on to it and so that it can be restored.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // asked on the thread that connects
            @Override public List<Proxy> select(URI uri) {
                // Only the analytics/actions request is recorded, as whether it runs on the main
                // looper's thread.
                if (uri.getPath().contains("analytics/actions")) onMainThread.add(Looper.getMainLooper().isCurrentThread());
                // Hands the lookup to the default selector, so the connection goes ahead as usual.
                return system.select(uri);
            }

            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            tap(main, "Yes please");
            dialog("Thank you, we will let you know.");
            waitUntil(() -> db("actions").length() == 1);
        } finally {
            // Restored in finally, so a failure here does not leave the wrapper in place for later
            // tests.
            ProxySelector.setDefault(system);
        }
        // Exactly one such request was made, and it was not made on the main thread.
        assertEquals(List.of(false), onMainThread);
        assertEquals("Y", db("actions").getJSONObject(0).getString("button"));
    }

    @Test
    public void anEventsRsvpCalendarAndReviewActions() throws Exception {
        MainActivity main = open(EVENTS);
        tap(main, "Summer concert");
        tap(main, "RSVP");
        AlertDialog rsvp = (AlertDialog) dialog("Would you like to attend this event?");
        ((EditText) find(rsvp.getWindow().getDecorView(), EditText.class)).setText("Two of us");
        rsvp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for both the backend's attendance and the RSVP button's selected state.
        waitUntil(() -> attending(3201) && text(main, "RSVP").isSelected());
        // The comment is stored under the user's id, "101", in the item's comments.
        assertEquals("Two of us", item(3201).getJSONObject("comments").getString("101"));
        tap(main, "Add to calendar");
        Intent calendar = started(main);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Summer concert", calendar.getStringExtra("title"));
        tap(main, "Review");
        AlertDialog review = (AlertDialog) dialog("Rate the summer concert.");
        ((RatingBar) review.findViewById(R.id.review_rating)).setRating(4);
        review.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the backend has a single review; its rating must be the 4 chosen.
        waitUntil(() -> db("reviews").length() == 1);
        assertEquals(4, db("reviews").getJSONObject(0).getInt("rating"));
    }

    @Test
    public void anEventsRowAndDetailsShowItsDates() throws Exception {
        // An end date two days after the start is added, so the range covers more than one day.
        item(3201).getJSONObject("content_data").put("end_date", "2099-08-02 18:00:00");
        MainActivity main = open(EVENTS);
        text(main, "31/07/2099 - 02/08/2099");
        tap(main, "Summer concert");
        // The same range must show inside the details fragment, not only in the list row.
        text(shown(main, StreamDetailsFragment.class).getView(), "31/07/2099 - 02/08/2099");
    }

    @Test
    public void anOffersQrCodeShowsTheCodeForItsKey() throws Exception {
        MainActivity main = open(OFFERS);
        tap(main, "10% off coffee");
        tap(main, "Show code");
        // The QR dialog is found by the offer's date range, which it shows.
        AlertDialog qr = (AlertDialog) dialog("01/05/2025 - 31/12/2099");
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_image)).getDrawable());
        // The code's text for this offer, as recorded by the backend.
        assertEquals("COFFEE10/stream:3101/101", db("qr_codes").getString(0));
    }

    @Test
    public void starredItemsAndStoresShowInFavouritesBySection() {
        MainActivity main = open(OFFERS);
        star(main, "10% off coffee").performClick();
        // The tap is asynchronous, so the star's toggled state is waited for.
        waitUntil(() -> star(main, "10% off coffee").getTogged());
        open(main, STORES);
        star(main, "Coffee Corner").performClick();
        waitUntil(() -> star(main, "Coffee Corner").getTogged());
        // Opens favourites the way the side menu would.
        MenuTarget.FAVOURITES.navigate(new ClickEvent(), "Favourites", 0, 0);
        text(main, "OFFERS");
        text(main, "10% off coffee");
        text(main, "STORES");
        text(main, "Coffee Corner");
        // The offer that was never starred does not appear.
        assertFalse(shows(main, "Shoes half price"));
    }

    @Test
    public void myEventsListsTheLiveEventsTheUserAttends() {
        MainActivity main = open(MY_EVENTS);
        text(main, "Book club");
        // Neither of these events shows in My events.
        assertFalse(shows(main, "Easter trail"));
        assertFalse(shows(main, "Summer concert"));
    }

    @Test
    public void searchFindsItemsAndCategories() {
        MainActivity main = home();
        MenuTarget.SEARCH.navigate(new ClickEvent(), "Search", 0, 0);
        // With an empty query the search screen shows its prompt.
        text(main, "Type above to search the content.");
        find(main.findViewById(R.id.search_view), EditText.class).setText("news");
        text(main, "Food court reopens");
        // A search for "news" matches the item, while Centre guide shows only after the News
        // category result is tapped.
        assertFalse(shows(main, "Centre guide"));
        tap(main, "News");
        text(main, "Centre guide");
    }

    @Test
    public void theToolbarOpensTheNotifications() {
        MainActivity main = home();
        // Called directly with the notifications action, as the toolbar button would.
        main.onActionSelected(MenuActions.ToolbarAction.Notifications);
        text(main, "Late opening on Thursdays?");
        text(main, "Staff briefing notes");
        assertFalse(shows(main, "Food court reopens"));
    }

    @Test
    public void aDocumentDownloadsAndOpensInThePdfViewer() throws Exception {
        MainActivity main = open(NEWS);
        tap(main, "Centre guide");
        tap(view(main, R.id.download_pdf_image));
        Intent view = started(main);
        assertEquals("application/pdf", view.getType());
        Uri pdf = view.getData();
        // The PDF is handed over through the app's file provider, not as a plain file path.
        assertEquals("com.mallcommapp.klepierre.provider", pdf.getAuthority());
        // Drops the URI's first path segment, so a path /root/a/guide.pdf maps to
        // documents/a/guide.pdf under the cache directory.
        File file = new File(main.getCacheDir(), "documents/" + pdf.getPath().replaceFirst("^/[^/]+/", ""));
        // The cached file starts with %PDF, so the downloaded content itself was saved, not an
        // error page.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "US-ASCII").startsWith("%PDF"));
    }
}
