/*
 * Receives content shared from other apps, uploads it to a chosen category and shows that
 * category's web page in a bottom sheet. URIs come from ACTION_SEND or ACTION_SEND_MULTIPLE
 * intents. When the launching intent already names a target, it is used directly. Otherwise the
 * category picker opens for a result, with mime types derived from the URIs, and its answer under
 * request code 10002 goes through the same path. If no target comes back, the activity finishes.
 * Loading a target fetches the category. Only an enabled stream gets the upload and the web page.
 * Any other outcome shows a no-permission page and a toast. Hiding the sheet finishes the
 * activity.
 */
package com.fenvaza.mallcomm.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.WebViewHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.fragment.WebViewFragment;
import com.fenvaza.mallcomm.views.behaviours.CustomBottomSheetBehavior;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class QuickShareHandlerActivity extends BaseActivity {
    private TextView titleView;
    private View bottomSheetView;
    /**
     * Set once in onCreate, before any target is loaded, and reused by every later upload.
     */
    private List<Uri> shareUris;

    /**
     * For ACTION_SEND it prefers the intent data and then EXTRA_STREAM, giving a one-element list.
     * For ACTION_SEND_MULTIPLE it returns the EXTRA_STREAM list. Any other action, missing extras
     * or a thrown exception gives an empty list, and the exception is reported.
     */
    List<Uri> extractUris(Intent intent) {
        try {
            final String action = intent.getAction();
            if (Intent.ACTION_SEND.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    return Collections.singletonList(uri);
                }

                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    return Collections.singletonList(uri);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                List<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris != null) {
                    return uris;
                }
            }
        } catch (Exception e) {
            MallcommApplication.reportException(e);
        }

        return Collections.emptyList();
    }

    /**
     * A null target is ignored. Otherwise the sheet fades in from alpha 0 over 400 ms while the
     * title is set and the category loads.
     */
    void showShareTarget(ShareTarget shareTarget) {
        if (shareTarget != null) {
            bottomSheetView.setVisibility(View.VISIBLE);
            bottomSheetView.setAlpha(0);
            bottomSheetView.animate()
                    .setDuration(400)
                    .alpha(1);

            titleView.setText(shareTarget.getTitle());
            setTitle(shareTarget.getTitle());

            loadShareTarget(shareTarget);
        }
    }

    /**
     * Request code 10002 must match the check in onActivityResult.
     */
    void launchCategorySelection(List<String> mimeTypes) {
        Intent intent = new Intent(this, QuickShareCategorySelectionActivity.class);
        intent.putExtra("mimeTypes", SearchTextUtils.joinMimeTypes(mimeTypes));
        startActivityForResult(intent, 10002);
    }

    /**
     * The web page is shown only when the fetch succeeds, the category parses and its stream
     * config is enabled. The upload is built and enqueued first, and the web fragment is created
     * from its reply.
     */
    public void loadShareTarget(ShareTarget destination) {
        ApiEndpoints.Categories.getCategory(destination.categoryId).enqueue(result -> {
            BaseFragment fragment = null;

            try {
                if (result.isSuccess()) {
                    final JSONObject resultObject = result.getResultObject();
                    if (resultObject != null) {
                        Category category = Category.parse(resultObject);
                        destination.setCategory(category);

                        if (category != null && category.getStreamConfig().isEnabled()) {
                            final String categoryUrl = WebViewHelper.getCategoryUrl(category, "");
                            // The upload runs in the background (never on the main thread); its
                            // reply opens the page.
                            ShareHelper.buildRequest(this, category, shareUris).enqueue(response ->
                            showFragment(WebViewFragment.createWithArguments(categoryUrl, response.isSuccess() && response.getValue() instanceof String ? response.getValue() : null,
                                    category, null, true)));
                            // Returning here skips the fallback below. The fragment is shown later
                            // from the upload callback, and a failed upload passes null instead of
                            // a response string.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                MallcommApplication.reportException(e);
            }

            // Reached when the request fails, the result object or category is null, the stream is
            // disabled or an exception was thrown. It shows a no-permission page titled with the
            // target's title, along with the result's toast.
            if (fragment == null) {
                fragment = AppHelper.noPermissionResult(destination.getTitle());
                result.showToast(QuickShareHandlerActivity.this);
            }

            showFragment(fragment);
        });
    }

    /**
     * Resets the sheet padding before replacing whatever fragment the container holds.
     */
    public void showFragment(Fragment fragment) {
        resetSheetPadding();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container,
                fragment);
        transaction.commit();
    }

    /**
     * Sets the bottom padding to the sheet's current top offset. For example, a sheet whose top is
     * 800 px down gets 800 px of bottom padding. The value is recomputed on every slide.
     */
    void resetSheetPadding() {
        bottomSheetView.setPadding(0, 0, 0, bottomSheetView.getTop());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code is handled. When no target can be read from the returned
        // data, the activity finishes.
        if (requestCode == 10002) {
            ShareTarget target = ShareTargets.fromIntent(data);
            if (target != null) {
                showShareTarget(target);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        ShareTarget target = ShareTargets.fromIntent(intent);

        // The URIs must be extracted before showShareTarget can trigger an upload that reads them.
        shareUris = extractUris(intent);

        setContentView(R.layout.quick_share_handler_activity);
        titleView = findViewById(R.id.fragment_title);
        bottomSheetView = findViewById(R.id.fragment_bottom_sheet);
        BottomSheetBehavior behavior = CustomBottomSheetBehavior.findBehavior(bottomSheetView);

        // Set the bottom sheet state
        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

        // Watch for state change
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Swiping the sheet fully away closes the share flow.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) finish();
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Padding follows the sheet on every slide step.
                QuickShareHandlerActivity.this.resetSheetPadding();
            }
        });

        // A target named in the launching intent skips the picker. Otherwise the mime types built
        // from the shared URIs narrow the picker's list.
        if (target != null) {
            showShareTarget(target);
        } else {
            launchCategorySelection(ShareHelper.buildCategoryList(this, shareUris));
        }
    }
}
