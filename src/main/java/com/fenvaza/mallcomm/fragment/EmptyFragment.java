/*
 * Placeholder screen that shows a title and a message, set by callers before the view is built and
 * kept through recreation via the saved state. Its title also names the screen, since getTitle
 * returns it instead of any argument or category title.
 */
package com.fenvaza.mallcomm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;

/**
 * A placeholder screen with a title and a message, shown instead of content that cannot be shown
 * (no connection, not found, no permission, or no valid session).
 */
public class EmptyFragment extends BaseFragment {
    private String headerTitle = "";
    private String headerMessage = "";

    public void setHeaderTitle(String headerTitle) {
        // Null becomes empty text, so getTitle and the saved state never see null.
        this.headerTitle = headerTitle == null ? "" : headerTitle;
    }

    public void setHeaderMessage(String headerMessage) {
        this.headerMessage = headerMessage == null ? "" : headerMessage;
    }

    @Override
    public String getTitle() {
        // Always returns the header title, even when empty, so updateTopBar shows an empty title
        // instead of keeping the previous one.
        return headerTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current values serve as defaults, so a bundle without the keys leaves the values
            // set before.
            headerTitle = savedInstanceState.getString("headerTitle", headerTitle);
            headerMessage = savedInstanceState.getString("headerMessage", headerMessage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("headerTitle", headerTitle);
        outState.putString("headerMessage", headerMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The text is set only here; setters called after the view exists do not update what is
        // shown.
        View view = inflater.inflate(R.layout.fragment_empty, container, false);
        ((TextView) view.findViewById(R.id.empty_title)).setText(headerTitle);
        ((TextView) view.findViewById(R.id.empty_message)).setText(headerMessage);
        return view;
    }
}
