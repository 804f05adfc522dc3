/*
 * Lets the user pick phone or e-mail contacts and send them an invite by SMS or e-mail. Two tabs
 * switch inviteMode between phoneContacts and emailContacts, and refreshList shows the chosen list
 * through a new ContactListAdapter, reapplying the current search query. Contacts are requested
 * through ContactsLoader once READ_CONTACTS is granted, either on start when both lists are empty
 * or on a long pull. The floating button collects the checked contacts of the current adapter and
 * builds an SMS or mailto intent carrying the same invite message.
 */
package com.fenvaza.mallcomm.fragment.invite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.auth.ContactsLoader;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.views.LongSwipeRefreshLayout;

import java.util.ArrayList;

@SuppressWarnings({"EmptyMethod", "ConstantConditions"})
public class InviteByContactsFragment extends BaseFragment {

    // Public; onStart treats both lists being empty as not yet loaded.
    public ArrayList<ContactItem> phoneContacts = new ArrayList<>();
    public ArrayList<ContactItem> emailContacts = new ArrayList<>();
    protected LongSwipeRefreshLayout swipeRefreshLayout;
    private ListView contactListView;
    private TextView emptyView;
    protected SearchView searchView;
    private String title;
    // Records that the spinner was turned on, so repeated startRefreshing calls set it only once.
    private boolean refreshing = false;
    // Null means no filter; kept across adapter swaps so each new list is filtered the same way.
    private String searchQuery = null;
    // NUMBER sends SMS to phoneContacts; EMAIL sends mail to emailContacts.
    private InviteMode inviteMode = InviteMode.NUMBER;

    public void logEvent(String message) {
    }

    // Returns true only when there is an attached activity that already holds the permission.
    // Otherwise it requests the permission with code 500 and returns false, so callers do not load
    // now.
    private boolean checkContactsPermission() {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_CONTACTS}, 500);
                return false;
            }
            return true;
        }
        return false;
    }

    // Shared by SMS and e-mail: the app-named prefix string followed by the share URL.
    private String buildInviteMessage() {

        return MallcommApplication.getStringWithAppName(R.string.invite_my_staff_message_prefix) +
                MainActivity.getShareUrl();
    }

    // A new adapter is built on each call, but checked states live on the ContactItem objects, so
    // switching tabs keeps earlier selections.
    private void showContacts(ArrayList<ContactItem> contacts) {

        if (contactListView != null) {
            ContactListAdapter arrayAdapter = new ContactListAdapter(contacts);
            contactListView.setAdapter(arrayAdapter);

            if (arrayAdapter.getCount() == 0) {
                showEmptyView();
            } else {

                if (emptyView != null) {
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }

            // Reapplies the search to the new adapter, then stops the spinner that requestContacts
            // started.
            applyFilter();
            stopRefreshing();

        }
    }

    @SuppressWarnings("ConstantConditions")
    private void sendEmail(ArrayList<ContactItem> contacts) {

        String subject = MallcommApplication.getStringWithAppName(R.string.invite_my_staff_title);
        String text = buildInviteMessage();

        // Addresses are joined with ';', e.g. two contacts give "a;b"; an empty selection gives an
        // empty recipient.
        StringBuilder emails = new StringBuilder();
        for (ContactItem contact : contacts) {
            if (emails.length() > 0) {
                emails.append(';');
            }
            emails.append(contact.address);
        }

        // Recipients, subject and body are each percent-encoded with Uri.encode, so spaces or '&'
        // inside them cannot break the mailto query.
        String uri = "mailto:" + Uri.encode(emails.toString()) +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(text);


        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
        Intent i = Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse(uri)), "Send email via...");

        startActivity(i);
    }

    private void sendSms(ArrayList<ContactItem> contacts) {

        String text = buildInviteMessage();

        StringBuilder numbers = new StringBuilder();
        for (ContactItem contact : contacts) {
            if (numbers.length() > 0) {
                numbers.append(';');
            }
            numbers.append(contact.address);
        }

        // Numbers are joined with ';' and placed in the sms: URI without encoding; the message
        // goes in the sms_body extra rather than in the URI.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + numbers.toString()));
        intent.putExtra("sms_body", text);

        startActivity(intent);

    }

    private void showEmptyView() {

        try {
            // getString throws IllegalStateException while the fragment is not attached; that is
            // caught and logged here instead.
            showEmptyMessage(getString(R.string.no_items_found));
        } catch (IllegalStateException ex ) {
            Logger.warn("CONTACTS","I can't get String, because fragment was not attached yet.");
        }
    }

    // The TextView is made once and reused: centred, added to the activity's content with the
    // list's layout params, and set as the ListView's empty view, so the list shows it whenever
    // the adapter is empty.
    private void showEmptyMessage(String message) {

        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            Activity activity = getActivity();
            if (activity != null) {
                activity.addContentView(emptyView, contactListView.getLayoutParams());
            }

            if (contactListView != null) {
                contactListView.setEmptyView(emptyView);
            }

        }
        logEvent("EmptyView is null: "+(emptyView==null));

        emptyView.setText(message);
    }


    private void setupSearch() {

        // Returning false from these callbacks leaves SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery = query;
                applyFilter();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A null-safe inequality check, so the list is filtered only when the text has
                // actually changed.
                if  (newText != null ? !newText.equals(searchQuery) : searchQuery != null) {
                    searchQuery = newText;
                    applyFilter();
                }
                return false;
            }
        });
        // Closing the search clears the query, which brings back the whole list.
        searchView.setOnCloseListener(() -> {
            searchQuery = null;
            applyFilter();
            return false;
        });
    }

    // Drops the adapter and both lists before reloading, so old contacts are not shown while new
    // ones load.
    @Override
    public void onLongRefresh() {
        super.onLongRefresh();

        contactListView.setAdapter(null);
        phoneContacts.clear();
        emailContacts.clear();

        if (checkContactsPermission()) {
            requestContacts();
        }


    }

    @Override
    public String getAnalyticsName() {
        return MenuTarget.INVITE_BY_CONTACTS.getKey();
    }

    @Override
    public void onStart() {
        super.onStart();

        int contacts = phoneContacts.size();
        int emails = emailContacts.size();

        // Both lists empty means no load has filled them yet; otherwise the lists already held are
        // shown again.
        if (contacts==0 && emails==0) {
            if (checkContactsPermission()) {
                requestContacts();
            }
        } else {
            refreshList();
        }
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {

        super.onViewStateRestored(bundle);

        // Drops any focus the search view regained when its state was restored.
        if (searchView != null) {
            searchView.clearFocus();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_invite_by_contacts, container, false);
        logEvent("on create view");
        contactListView = (ListView) view.findViewById(R.id.feedList);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_view);
        tabLayout.setVisibility(View.VISIBLE);

        TabLayout.Tab phoneTab = tabLayout.newTab();
        phoneTab.setText(MallcommApplication.getStringResource(R.string.phone));
        tabLayout.addTab(phoneTab);


        TabLayout.Tab emailTab = tabLayout.newTab();
        emailTab.setText(MallcommApplication.getStringResource(R.string.email));
        tabLayout.addTab(emailTab);


        // Set the TabSelectedListener of the TabLayout
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Position 0 is the phone tab and any other position the e-mail tab; the adapter is
            // cleared first so the old list is not shown under the new mode.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Remove the list adapter
                contactListView.setAdapter(null);

                // Index 0 - Phone
                if (tab.getPosition() == 0)
                    inviteMode = InviteMode.NUMBER;

                    // Index 1 - E-Mail
                else
                    inviteMode = InviteMode.EMAIL;

                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The mode is set directly before select, so it is NUMBER whether or not selecting the
        // first tab triggers the listener.
        inviteMode = InviteMode.NUMBER;
        phoneTab.select();

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.done_button);

        fab.setOnClickListener(view1 -> {

            // Does nothing until showContacts has set an adapter.
            ListAdapter listAdapter = contactListView.getAdapter();
            if (!(listAdapter instanceof ContactListAdapter)) {
                return;
            }
            ArrayList<ContactItem> selectedContacts = ((ContactListAdapter) listAdapter).getSelectedContacts();
            // The selection is sent through the channel of the current tab.
            if (inviteMode == InviteMode.NUMBER) {
                sendSms(selectedContacts);
            } else {
                sendEmail(selectedContacts);
            }
        });

        fab.show();


        searchView = (SearchView) view.findViewById(R.id.searchView);
        if (searchView != null) {
            // A tap anywhere on the collapsed search view expands it.
            searchView.setOnClickListener(view12 -> {
                searchView.onActionViewExpanded();
            });
        }

        logEvent("is search null: "+(searchView != null));

        setupSearch();

        swipeRefreshLayout = (LongSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        if (swipeRefreshLayout!=null) {
            // A long pull reloads only when isLongRefreshable is true, which it always is here. A
            // short pull needs isEmptyContent, which is always false here, so it only logs a
            // warning and stops the spinner.
            swipeRefreshLayout.setOnRefreshListener(
                    new LongSwipeRefreshLayout.LongRefreshListener() {
                     @Override
                    public void onLongRefresh() {
                        if (isLongRefreshable()) {
                            InviteByContactsFragment.this.onLongRefresh();
                        } else {
                            Logger.warn("CONTACTS","Someone is trying to use pull down refresh on not refreshable list!");
                            stopRefreshing();
                        }
                    }
                    @Override
                    public void onShortRefresh() {
                        if (isEmptyContent()) {
                            InviteByContactsFragment.this.onShortPull();
                        } else {
                            Logger.warn("CONTACTS", "Someone is trying to use pull down refresh on not refreshable list!");
                            stopRefreshing();
                        }
                    }
            });
        }


        return view;
    }

    // The empty view sits in the activity's content, not in the fragment's view, so it is hidden
    // here or it would stay on screen after the fragment's view is gone.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    public void refreshList() {

        if (inviteMode == InviteMode.NUMBER) {
            showContacts(phoneContacts);
        } else {
            showContacts(emailContacts);
        }
    }


    // Null until setTitle is called.
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isLongRefreshable() {
        return true;
    }

    @Override
    public boolean isEmptyContent() {
        return false;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void startRefreshing() {

        logEvent("start refreshing");

        if (!refreshing) {
            refreshing = true;
            if (swipeRefreshLayout!=null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        logEvent("on activity create");

    }

    // Clears the flag and the spinner unconditionally, even if startRefreshing was never called.
    @Override
    public void stopRefreshing() {

        logEvent("stop refreshing");

        refreshing = false;
        if (swipeRefreshLayout!=null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    // Filters the current adapter with the stored query; does nothing before an adapter is set,
    // and a null query shows every contact.
    public void applyFilter() {
        if (contactListView != null) {
            ListAdapter listAdapter = contactListView.getAdapter();
            if (listAdapter instanceof ContactListAdapter) {
                ((ContactListAdapter) listAdapter).createFilter().filter(searchQuery);
            }
        }
    }

    public enum InviteMode {
        NUMBER,
        EMAIL
    }

    // Turns the spinner on before handing the fragment to ContactsLoader.load; showContacts is the
    // method here that turns it off.
    public void requestContacts() {
        startRefreshing();
        ContactsLoader.load(this);
    }

}
