/*
 * One shared instance loads the more-menu config and keeps the parsed menu with its timestamp,
 * locking the instance for every read and write of the pair. Lookups of items and of hidden or
 * disabled targets go to the held menu, and they give null or false until a menu is loaded.
 */
package com.fenvaza.mallcomm.api.managers;

import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.LoadCallback;
import com.fenvaza.mallcomm.stream.config.Icon;
import com.fenvaza.mallcomm.stream.config.MenuData;
import com.fenvaza.mallcomm.stream.config.MenuTarget;

import org.json.JSONObject;

/**
 * The more-menu config from app_config/more_menu, kept once loaded: the menu itself and which
 * targets it holds, hides or disables. A reload sends the time of the copy held, and a reply
 * without results keeps that copy.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    private MenuData menu;
    private long timestamp;

    public static ConfigManager getInstance() {
        return instance;
    }

    /** Loads the menu config in the background; the callback gets the reply. */
    public void load(LoadCallback<MenuData> callback) {
        new ApiRequest<MenuData>(() -> {
            // getTimestamp sends the held timestamp only when a menu is held, otherwise 0.
            ApiResponse<MenuData> response = ApiEndpoints.AppConfig.getMoreMenuConfig(getTimestamp()).execute();
            // A failed call or a reply without results gives null here, and the held menu is kept
            // unchanged.
            JSONObject results = response.isSuccess() && response.hasResults() ? response.getResultObject() : null;
            synchronized (this) {
                if (results != null) {
                    menu = new MenuData(results);
                    // A missing timestamp is stored as 0, and the next load then sends 0.
                    timestamp = results.optLong("timestamp", 0);
                }
                // Set from the held menu, so the callback receives the cached copy even when this
                // reply brought nothing, and null when no menu was ever loaded.
                response.setValue(menu);
            }
            return response;
        }).enqueue(callback);
    }

    private synchronized long getTimestamp() {
        return menu != null ? timestamp : 0;
    }

    public synchronized MenuData getMenu() {
        return menu;
    }

    public boolean contains(MenuTarget target) {
        // Not synchronized itself; getIcon takes the lock.
        return getIcon(target) != null;
    }

    /** The menu item for the target, or null. */
    public synchronized Icon getIcon(MenuTarget target) {
        return menu != null ? menu.findItem(target) : null;
    }

    /** Whether the loaded menu hides the target; nothing is hidden before a menu is loaded. */
    public synchronized boolean isHidden(MenuTarget target) {
        return menu != null && menu.isHidden(target);
    }

    /** Whether the loaded menu disables the target; nothing is disabled before a menu is loaded. */
    public synchronized boolean isDisabled(MenuTarget target) {
        return menu != null && menu.isDisabled(target);
    }

    /** Forgets the config (a new login). */
    synchronized void clear() {
        menu = null;
        timestamp = 0;
    }
}
