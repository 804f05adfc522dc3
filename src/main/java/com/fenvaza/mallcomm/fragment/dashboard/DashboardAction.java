/*
 * Turns one dashboard tile's JSON into the action it runs: fromJson reads the type field and picks
 * one of two nested subclasses. Menu tiles wrap a MenuAction and navigate to its target in
 * performAction. Notifications tiles carry only display settings and a notifications list that
 * other code sets and reads.
 */
package com.fenvaza.mallcomm.fragment.dashboard;

import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.stream.config.MenuAction;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What a dashboard tile does: open a menu target when tapped, or (a notifications tile) show the
 * latest notifications, paging through them automatically.
 */
public abstract class DashboardAction {

    /**
     * "notifications" tiles get the notifications action; everything else opens its menu target.
     */
    public static DashboardAction fromJson(JSONObject json) {
        // A missing type reads as empty text, so any tile whose type is not exactly notifications
        // becomes a menu tile.
        if ("notifications".equals(JsonUtils.getStringWithDefault(json, "type", ""))) {
            return new FragmentDashboardItem(json);
        }
        return new MenuDashboardItem(MenuAction.fromJson(json));
    }

    /**
     * Runs the tile's action; the title names the screen it opens.
     */
    public abstract void performAction(String title);

    /**
     * Opens the tile's menu target on the dashboard tab.
     */
    public static class MenuDashboardItem extends DashboardAction {
        private final MenuAction action;

        MenuDashboardItem(MenuAction action) {
            this.action = action;
        }

        @Override
        public void performAction(String title) {
            // Each tap starts from a fresh ClickEvent; count and page come from the tile's menu
            // action.
            action.target.navigate(new ClickEvent(), title, action.count, action.page);
        }
    }

    /**
     * A notifications tile: how many notifications it shows, whether and how often it pages on
     * by itself, and the notifications last loaded.
     */
    public static class FragmentDashboardItem extends DashboardAction {
        private final int count;
        private final boolean autoScrollEnabled;
        private final int scrollInterval;
        /**
         * Null until setNotifications is called; it is the only field that can change after
         * construction.
         */
        private ArrayList<NotificationItem> notifications;

        FragmentDashboardItem(JSONObject json) {
            // Without the key the tile shows five notifications.
            count = JsonUtils.getInt(json, "count", 5);
            // Off unless the config turns it on; the interval below defaults to 5 seconds, which
            // becomes 5000 ms.
            autoScrollEnabled = JsonUtils.optBoolean(json, "auto_scroll", false);
            // Seconds in the config, milliseconds here.
            scrollInterval = JsonUtils.getInt(json, "scroll_interval", 5) * 1000;
        }

        /**
         * The tile has no action of its own; its pages open their items.
         */
        @Override
        public void performAction(String title) {
        }

        public int getCount() {
            return count;
        }

        public boolean isAutoScrollEnabled() {
            return autoScrollEnabled;
        }

        public int getScrollInterval() {
            return scrollInterval;
        }

        public ArrayList<NotificationItem> getNotifications() {
            return notifications;
        }

        public void setNotifications(ArrayList<NotificationItem> notifications) {
            this.notifications = notifications;
        }
    }
}
