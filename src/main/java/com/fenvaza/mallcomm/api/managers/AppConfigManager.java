/*
 * One shared instance loads the bottom bar config and keeps the parsed bar together with the
 * timestamp that came with it. The fetch's update and every lookup lock the instance, so the bar
 * and its timestamp always change together.
 */
package com.fenvaza.mallcomm.api.managers;

import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.LoadCallback;
import com.fenvaza.mallcomm.stream.config.Icon;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.stream.config.TabBarData;

import org.json.JSONObject;

/**
 * The bottom bar (tab bar) config from app_config/bottom_bar, kept once loaded. A reload sends
 * the time of the copy held, and a reply without results keeps that copy.
 */
public class AppConfigManager {
    private static final AppConfigManager instance = new AppConfigManager();

    private TabBarData tabBar;
    private long timestamp;

    public static AppConfigManager getInstance() {
        return instance;
    }

    /** Loads the bottom bar config in the background; the callback gets the reply. */
    public void load(LoadCallback<TabBarData> callback) {
        new ApiRequest<TabBarData>(() -> {
            ApiResponse<TabBarData> response = ApiEndpoints.AppConfig.getBottomBarConfig(getTimestamp()).execute();
            // This is null when the call failed or carried no results, and in either case the held
            // bar stays.
            JSONObject results = response.isSuccess() && response.hasResults() ? response.getResultObject() : null;
            synchronized (this) {
                if (results != null) {
                    tabBar = new TabBarData(results);
                    // A reply without a timestamp stores 0.
                    timestamp = results.optLong("timestamp", 0);
                }
                // The callback always gets the held bar, so a reply without results still delivers
                // the cached copy, or null when no bar was ever loaded.
                response.setValue(tabBar);
            }
            return response;
        }).enqueue(callback);
    }

    private synchronized long getTimestamp() {
        // Sends 0 whenever no bar is held, so a timestamp is never sent without the bar it came
        // with.
        return tabBar != null ? timestamp : 0;
    }

    public synchronized TabBarData getTabBar() {
        return tabBar;
    }

    /** Whether the bottom bar holds an item for the target. */
    public boolean contains(MenuTarget target) {
        return getIcon(target) != null;
    }

    /** The bottom bar item for the target, or null. */
    public synchronized Icon getIcon(MenuTarget target) {
        return tabBar != null ? tabBar.findItem(target) : null;
    }

    /** Forgets the config (a new login). */
    synchronized void clear() {
        tabBar = null;
        timestamp = 0;
    }
}
