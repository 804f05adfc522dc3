/*
 * Shows a document category's title with an open button, and opens the document once by itself on
 * the first start. The opened flag survives recreation through the saved state, so rotating the
 * screen does not reopen it, while the button can open it any number of times. Opening hands the
 * category's url and id to DocumentDownloadTask along with the hosting activity.
 */
package com.fenvaza.mallcomm.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Analytics;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.auth.DocumentDownloadTask;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.stream.Category;

/**
 * The screen of a category that is a document (a PDF link): the document is downloaded (or taken
 * from the cache) and opened in the device's viewer; the screen offers to open it again.
 */
public class DocumentItemFragment extends BaseFragment {
    /**
     * Read from the arguments set in newInstance; false when there are none.
     */
    private boolean logAnalytics;
    private boolean opened;

    public static DocumentItemFragment newInstance(Category category, String title, boolean logAnalytics) {
        DocumentItemFragment fragment = new DocumentItemFragment();
        Bundle args = createArguments(category, title);
        args.putBoolean("log_analytics", logAnalytics);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            loadArguments(arguments);
            logAnalytics = arguments.getBoolean("log_analytics");
        }
        // Saved state exists only on recreation, so a fresh fragment always starts with opened
        // false.
        opened = savedInstanceState != null && savedInstanceState.getBoolean("opened");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("opened", opened);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        ((TextView) view.findViewById(R.id.document_title)).setText(getTitle());
        view.findViewById(R.id.document_open).setOnClickListener(v -> openDocument());
        return view;
    }

    /**
     * The document opens by itself the first time the screen shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!opened) {
            // Set before opening, so a later onStart, such as on coming back from the viewer,
            // skips both the analytics log and the open.
            opened = true;
            if (logAnalytics && getCategory() != null) {
                Analytics.logCategory(getContext(), getCategory().getSegueType(), getCategory().id);
            }
            openDocument();
        }
    }

    private void openDocument() {
        BaseActivity activity = getBaseActivity();
        Category category = getCategory();
        // Does nothing when there is no activity or no category.
        if (activity != null && category != null) {
            DocumentDownloadTask.openById(activity, category.url, category.id);
        }
    }
}
