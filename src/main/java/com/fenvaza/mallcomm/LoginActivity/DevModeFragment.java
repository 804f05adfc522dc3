/*
 * Builds the developer server list from both regions' API URLs, the URLs saved by hand in the
 * developer preferences and the current API URL, and lets the user switch, add or remove entries.
 * Choosing a region's API URL also sets that region's other three servers through
 * DeveloperMode.setUrls. Hand-added URLs persist as a string set under one preferences key, and
 * every edit copies that set before changing it. setupDevModeButtons is static so other screens
 * can show the log buttons too.
 */
package com.fenvaza.mallcomm.LoginActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.DeveloperMode;
import com.fenvaza.mallcomm.MallcommApplication;
import com.mallcommapp.klepierre.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Developer mode: picks the API server (with a region's, its plugins, payments and food-ordering
 * servers) from the regions' URLs plus any added by hand (kept in the developer preferences), and
 * opens the request, push and notification logs. Screens that hold the developer buttons
 * (settings) wire them with setupDevModeButtons.
 */
public class DevModeFragment extends Fragment {
    private static final String KEY_CUSTOM_URLS = "DeveloperMode.customApiUrls";
    /**
     * Each row lists a region's servers in a fixed order: API, plugins, payments, food ordering.
     * onItemClick reads them by index, so the order must stay as it is.
     */
    private static final int[][] REGION_HOSTS = {
            {R.string.url_uk_api, R.string.url_uk_plugins, R.string.url_uk_payments, R.string.url_uk_food_ordering},
            {R.string.url_us_api, R.string.url_us_plugins, R.string.url_us_payments, R.string.url_us_food_ordering}};

    /** Shows and wires the developer buttons of a screen while developer mode is on. */
    public static void setupDevModeButtons(View root) {
        if (root == null)
            return;
        DeveloperMode devMode = DeveloperMode.getInstance();
        View group = root.findViewById(R.id.dev_mode_buttons);
        if (group != null)
            group.setVisibility(devMode.isEnabled() ? View.VISIBLE : View.GONE);
        if (!devMode.isEnabled())
            return;
        Context context = root.getContext();
        // The log viewers need a BaseActivity. A root whose context is another kind, such as a
        // wrapper, shows the buttons but leaves them without listeners.
        if (!(context instanceof BaseActivity))
            return;
        BaseActivity activity = (BaseActivity) context;
        setClick(root, R.id.dev_mode_request_log, v -> devMode.showRequestLog(activity));
        setClick(root, R.id.dev_mode_push_log, v -> devMode.showPushLog(activity));
        setClick(root, R.id.dev_mode_notification_log, v -> devMode.showNotificationLog(activity));
        setClick(root, R.id.dev_mode_disable, v -> {
            devMode.disableDeveloperMode();
            // Runs setup again so the group is hidden once developer mode is off.
            setupDevModeButtons(root);
        });
    }

    private static void setClick(View root, int id, View.OnClickListener listener) {
        View view = root.findViewById(id);
        // A layout that lacks one of the buttons is skipped instead of failing.
        if (view != null)
            view.setOnClickListener(listener);
    }

    private DevModeAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dev_mode_fragment, container, false);
        DeveloperMode devMode = DeveloperMode.getInstance();

        // A LinkedHashSet keeps this order (UK, US, hand-added, current) and drops repeats. The
        // current URL therefore appears once even when it is a region or saved URL, and always
        // appears even if it was never saved.
        Set<String> urls = new LinkedHashSet<>();
        urls.add(MallcommApplication.getStringResource(R.string.url_uk_api));
        urls.add(MallcommApplication.getStringResource(R.string.url_us_api));
        urls.addAll(DeveloperMode.getPreferences().getStringSet(KEY_CUSTOM_URLS, new LinkedHashSet<>()));
        urls.add(devMode.getApiUrl());

        adapter = new DevModeAdapter(view.getContext(), urls);
        adapter.setSelectedItem(devMode.getApiUrl());
        adapter.setListener(new DevModeAdapter.ItemListener() {
            @Override
            public void onItemClick(String url) {
                // a region's API server brings that region's plugins, payments and food-ordering
                // servers; a server added by hand replaces the API only
                for (int[] hosts : REGION_HOSTS)
                    if (url.equals(MallcommApplication.getStringResource(hosts[0])))
                        devMode.setUrls(url, MallcommApplication.getStringResource(hosts[1]),
                                MallcommApplication.getStringResource(hosts[2]), MallcommApplication.getStringResource(hosts[3]));
                // setApiUrl runs for every choice, so the API URL is set even when no region
                // matches.
                devMode.setApiUrl(url);
                adapter.setSelectedItem(url);
            }

            @Override
            public void onItemLongClick(String url, int adapterPosition) {
                // The stored set is copied because a set returned by getStringSet must not be
                // changed in place. Removing the URL in use hides it now, but it returns on the
                // next open as the current URL.
                Set<String> custom = new LinkedHashSet<>(DeveloperMode.getPreferences().getStringSet(KEY_CUSTOM_URLS, new LinkedHashSet<>()));
                // Only URLs added by hand can be removed, and the list never becomes empty.
                if (custom.remove(url) && adapter.getItemCount() > 1) {
                    DeveloperMode.getPreferences().edit().putStringSet(KEY_CUSTOM_URLS, custom).apply();
                    adapter.removeItem(url, adapterPosition);
                }
            }
        });
        RecyclerView list = view.findViewById(R.id.dev_mode_api_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(adapter);

        view.findViewById(R.id.dev_mode_add_url).setOnClickListener(v -> askForUrl());
        setupDevModeButtons(view);
        return view;
    }

    private void askForUrl() {
        final EditText input = new EditText(requireContext());
        input.setHint("https://");
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dev_mode_add_url)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Surrounding spaces are trimmed before the check.
                    String url = input.getText().toString().trim();
                    // The dialog closes on either outcome, so an invalid URL has to be typed
                    // again.
                    if (!DeveloperMode.isValidUrl(url)) {
                        Toast.makeText(requireContext(), R.string.dev_mode_invalid_url, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SharedPreferences prefs = DeveloperMode.getPreferences();
                    Set<String> custom = new LinkedHashSet<>(prefs.getStringSet(KEY_CUSTOM_URLS, new LinkedHashSet<>()));
                    // add returns false for a URL that is already saved, so a repeat changes
                    // neither the preferences nor the list.
                    if (custom.add(url)) {
                        // apply writes in the background, and the list is updated at once from the
                        // in-memory copy.
                        prefs.edit().putStringSet(KEY_CUSTOM_URLS, custom).apply();
                        adapter.addItem(url);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
