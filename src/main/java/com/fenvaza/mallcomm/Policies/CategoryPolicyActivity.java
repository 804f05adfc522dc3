/*
 * startForResult keeps the callback and the tapped Category in static fields, because neither can
 * travel in an Intent, and passes only the category's id and name as extras. onCreate fetches the
 * policy for that id and keeps its policyId for the acceptance request. accept() posts it, clears
 * the static fields, marks the cached Category as accepted, returns RESULT_ACCEPTED and only then
 * calls the callback. Only one screen can be pending at a time, because a second startForResult
 * replaces the stored callback and category.
 */
package com.fenvaza.mallcomm.Policies;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.stream.Category;
import com.mallcommapp.klepierre.R;

import org.json.JSONObject;

/**
 * The policy a category asks users to accept before it opens (policies/get_category_policy).
 * Accepting records it (policies/accept_category_policy) and then runs the caller's callback, which
 * opens the category; declining just closes.
 */
public class CategoryPolicyActivity extends BaseActivity {
    private static final String EXTRA_CATEGORY_ID = "category_id";
    private static final String EXTRA_TITLE = "category_title";

    /** Told once the policy has been accepted. */
    public interface PolicyCallback {
        void onResult(PolicyResult status, String message);
    }

    /** The callback of the screen now open; callbacks cannot travel in an Intent. */
    private static PolicyCallback pendingCallback;
    /** Its category, as cached where it was tapped. */
    private static Category pendingCategory;

    private int categoryId;
    private int policyId;

    public static void startForResult(MainActivity activity, Category category, int requestCode, PolicyCallback callback) {
        pendingCallback = callback;
        pendingCategory = category;
        Intent intent = new Intent(activity, CategoryPolicyActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, category.getId());
        intent.putExtra(EXTRA_TITLE, category.getName());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        categoryId = getIntent().getIntExtra(EXTRA_CATEGORY_ID, 0);
        ((TextView) findViewById(R.id.policy_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.policy_accept).setOnClickListener(v -> accept());
        findViewById(R.id.policy_decline).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        showProgress();
        // policyId is set from this response, and is 0 if the response has no id. It is the value
        // accept() sends back.
        ApiEndpoints.Policies.getCategoryPolicy(categoryId, 0).enqueue(response -> {
            dismissProgress();
            JSONObject result = response.getResultObject();
            if (response.isSuccess() && result != null) {
                policyId = JsonUtils.getInt(result, "id", 0);
                WebView web = findViewById(R.id.policy_web);
                // The policy is loaded as HTML text with no base URL.
                web.loadDataWithBaseURL(null, JsonUtils.getString(result, "policy"), "text/html", "utf-8", null);
            } else {
                // On failure, dismissing the error dialog closes the screen. The result stays at
                // the default RESULT_CANCELED.
                response.showErrorWith(this, (dialog, which) -> finish());
            }
        });
    }

    private void accept() {
        showProgress();
        ApiEndpoints.Policies.acceptCategoryPolicy(categoryId, policyId).enqueue(response -> {
            dismissProgress();
            if (response.isSuccess()) {
                // The callback is copied to a local and the field cleared first, so it runs only
                // once and is not kept for a later screen.
                PolicyCallback callback = pendingCallback;
                pendingCallback = null;
                // Both are gone when the screen was rebuilt after the app's process ended.
                if (pendingCategory != null)
                    pendingCategory.acceptPolicy();
                pendingCategory = null;
                setResult(PolicyActivity.RESULT_ACCEPTED);
                // The screen is finished before the callback runs, and the callback still runs
                // right after on this same thread.
                finish();
                if (callback != null)
                    callback.onResult(response.getStatus(), response.getDisplayMessage());
            } else {
                // A failed accept keeps the screen open, so the user can try again.
                response.showError(this);
            }
        });
    }
}
