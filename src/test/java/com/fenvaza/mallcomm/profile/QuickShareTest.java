/*
 * Tests sharing an image into the app. An ACTION_SEND intent with a gallery picture starts the
 * share handler, which opens category selection for a result. The test picks the first category,
 * passes the selection's result back to the handler by hand, and then checks the upload record in
 * the backend's db and the web page the handler opens with the upload in its post data.
 */
package com.fenvaza.mallcomm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.fragment.WebViewFragment;
import com.fenvaza.mallcomm.share.QuickShareCategorySelectionActivity;
import com.fenvaza.mallcomm.share.QuickShareHandlerActivity;
import com.mallcommapp.klepierre.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;


/** Quick share: content another app shares goes to a category the user picks, and its page opens. */
public class QuickShareTest extends ProfileAreaTest {

    @Test
    public void aSharedPictureGoesToTheChosenCategorysPage() throws Exception {
        signIn();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, picture("lift.png"));
        // setup() takes the activity through create, start and resume, so the handler has read the
        // send intent and started the selection.
        QuickShareHandlerActivity share = Robolectric.buildActivity(QuickShareHandlerActivity.class, send).setup().get();

        QuickShareCategorySelectionActivity choose = next(share);
        // The calling activity is set so that the selection screen acts as one started for a
        // result when it sets its result and finishes.
        shadowOf(choose).setCallingActivity(share.getComponentName()); // started for a result
        RecyclerView list = choose.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // the picture goes to the categories taking pictures, not to the one taking text
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(0).performClick());
        assertTrue(choose.isFinishing());
        // The selection's result is not sent back on its own, so the handler's request intent is
        // paired with the chosen activity's result intent and delivered.
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        assertEquals("Incident reports", ((TextView) share.findViewById(R.id.fragment_title)).getText().toString());
        waitUntil(() -> share.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WebViewFragment);
        Fragment page = share.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The first upload is the one this share made: category 2901, named after the picture
        // URI's last segment, and sent by profile 101.
        JSONObject upload = backend.db.getJSONArray("quickshare_uploads").getJSONObject(0);
        assertEquals(2901, upload.getInt("categoryid"));
        assertEquals("lift.png", upload.getString("name"));
        assertEquals(101, upload.getInt("profileid"));
        // The page is posted data that mentions the file, and its URL is the category's report
        // page on the local test server.
        assertTrue(page.getArguments().getString("postData").contains("lift.png"));
        assertTrue(page.getArguments().getString("url").startsWith("http://localhost:8787/files/report.html"));
    }
}
