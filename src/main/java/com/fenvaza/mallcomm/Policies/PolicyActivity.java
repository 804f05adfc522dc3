/*
 * The mode travels as an Intent extra and decides both the buttons and where the text comes from.
 * MODE_VIEW hides accept and decline. MODE_REGISTRATION takes the policy id and text from the
 * extras and shows them at once. The other modes build a Policy of the given type and load it in
 * the background with the stored centre id. onAccept records on the server only in MODE_ACCEPT,
 * and onDecline calls Policy.dismiss only there; the other modes just return a result code.
 */
package com.fenvaza.mallcomm.Policies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.Registration.ProfileAccountIds;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.mallcommapp.klepierre.R;

/**
 * Shows the terms or the privacy policy. Three ways in: read only (launchPolicy); for a
 * registration, where accepting just returns RESULT_ACCEPTED and the caller records it later
 * (startPolicyForResult); and for the signed-in user, where accepting records it on the server
 * and declining dismisses it for now (showPolicyDialog).
 */
public class PolicyActivity extends BaseActivity {
    /** The result code of an accepted policy. */
    public static final int RESULT_ACCEPTED = RESULT_FIRST_USER;

    private static final String EXTRA_TYPE = "policy_type";
    private static final String EXTRA_MODE = "policy_mode";
    private static final String EXTRA_POLICY_ID = "policy_id";
    private static final String EXTRA_TEXT = "policy_text";
    private static final String EXTRA_ACCEPT_TEXT = "policy_accept_text";
    private static final String EXTRA_CENTRE_ID = "centre_id";

    /**
     * These are the values of EXTRA_MODE; a missing extra reads as MODE_VIEW.
     */
    private static final int MODE_VIEW = 0;
    private static final int MODE_REGISTRATION = 1;
    private static final int MODE_ACCEPT = 2;

    private Policy policy;
    private int mode;

    public static void launchPolicy(Context context, Policy.PolicyType type) {
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.putExtra(EXTRA_TYPE, type.name());
        intent.putExtra(EXTRA_MODE, MODE_VIEW);
        // Only a context that is not an activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Shows an already loaded policy for a registration; acceptText labels the accept button. */
    public static void startPolicyForResult(Activity activity, ProfileAccountIds ids, Policy policy, String acceptText, int requestCode) {
        Intent intent = new Intent(activity, PolicyActivity.class);
        intent.putExtra(EXTRA_TYPE, policy.getType().name());
        intent.putExtra(EXTRA_MODE, MODE_REGISTRATION);
        intent.putExtra(EXTRA_POLICY_ID, policy.getPolicyId());
        intent.putExtra(EXTRA_TEXT, policy.getPolicyText());
        intent.putExtra(EXTRA_ACCEPT_TEXT, acceptText);
        intent.putExtra(EXTRA_CENTRE_ID, ids != null ? ids.centreId : 0);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Asks the signed-in user to accept the current version of the policy. */
    public static void showPolicyDialog(MainActivity activity, int requestCode, Policy.PolicyType type) {
        Intent intent = new Intent(activity, PolicyActivity.class);
        intent.putExtra(EXTRA_TYPE, type.name());
        intent.putExtra(EXTRA_MODE, MODE_ACCEPT);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        Intent intent = getIntent();
        // Every launcher must put a PolicyType name under EXTRA_TYPE. valueOf throws on a missing
        // or unknown name.
        Policy.PolicyType type = Policy.PolicyType.valueOf(intent.getStringExtra(EXTRA_TYPE));
        mode = intent.getIntExtra(EXTRA_MODE, MODE_VIEW);

        ((TextView) findViewById(R.id.policy_title)).setText(type.getTitle());
        Button accept = findViewById(R.id.policy_accept);
        Button decline = findViewById(R.id.policy_decline);
        if (mode == MODE_VIEW) {
            accept.setVisibility(View.GONE);
            decline.setVisibility(View.GONE);
        } else {
            String acceptText = intent.getStringExtra(EXTRA_ACCEPT_TEXT);
            // An empty or missing label leaves the layout's own text on the accept button.
            if (acceptText != null && !acceptText.isEmpty())
                accept.setText(acceptText);
            accept.setOnClickListener(v -> onAccept());
            decline.setOnClickListener(v -> onDecline());
        }

        // Registration shows the text it was given and makes no request. View and accept modes
        // fetch the current version from the server.
        if (mode == MODE_REGISTRATION) {
            policy = new Policy(type, intent.getIntExtra(EXTRA_POLICY_ID, 0), intent.getStringExtra(EXTRA_TEXT));
            showText();
        } else {
            policy = new Policy(type);
            loadPolicy();
        }
    }

    private void showText() {
        WebView web = findViewById(R.id.policy_web);
        web.loadDataWithBaseURL(null, policy.getPolicyText(), "text/html", "utf-8", null);
    }

    private void loadPolicy() {
        showProgress();
        new AsyncTask<Void, Void, PolicyResult>() {
            @Override
            protected PolicyResult doInBackground(Void... voids) {
                // Only centreId is set on the ids. It comes from UserPrefs and is 0 when no centre
                // is stored.
                ProfileAccountIds ids = new ProfileAccountIds();
                ids.centreId = getSharedPreferences("UserPrefs", MODE_PRIVATE).getInt("centreid", 0);
                return policy.load(PolicyActivity.this, ids);
            }

            @Override
            protected void onPostExecute(PolicyResult result) {
                dismissProgress();
                // Any result other than Success shows its error. Dismissing that error closes the
                // screen, since there is no text to show.
                if (result == PolicyResult.Success)
                    showText();
                else
                    result.toResponse().showErrorWith(PolicyActivity.this, (dialog, which) -> finish());
            }
        }.execute();
    }

    private void onAccept() {
        // View mode has no buttons, so this branch serves registration. It returns RESULT_ACCEPTED
        // and leaves recording the acceptance to the caller.
        if (mode != MODE_ACCEPT) {
            setResult(RESULT_ACCEPTED);
            finish();
            return;
        }
        showProgress();
        // The request runs off the main thread, and its result is handled back on the main thread
        // in onPostExecute.
        new AsyncTask<Void, Void, PolicyResult>() {
            @Override
            protected PolicyResult doInBackground(Void... voids) {
                return policy.accept(PolicyActivity.this);
            }

            @Override
            protected void onPostExecute(PolicyResult result) {
                dismissProgress();
                if (result == PolicyResult.Success) {
                    setResult(RESULT_ACCEPTED);
                    finish();
                } else {
                    // A failed accept keeps the screen open for another try.
                    result.toResponse().showError(PolicyActivity.this);
                }
            }
        }.execute();
    }

    private void onDecline() {
        // Only accept mode dismisses the policy through Policy.dismiss. Registration just reports
        // the decline with RESULT_CANCELED.
        if (mode == MODE_ACCEPT)
            Policy.dismiss(policy.getType());
        setResult(RESULT_CANCELED);
        finish();
    }
}
