/*
 * Lists the screen types a menu item can open and maps configuration names onto them. fromName
 * turns a raw name into a value and defaults to segue_web. The predicate methods group values into
 * plugin, categorised, ticketing and shortcut families, while getTitle and getIconName supply
 * display text and icon file names. The four app_ values carry negative codes and are the only
 * ones buildListItem turns into filled Category items; all other values keep code 0.
 */
package com.fenvaza.mallcomm.Helpers;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.managers.AppConfigManager;
import com.fenvaza.mallcomm.api.managers.ConfigManager;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.config.Icon;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.stream.config.MenuTitle;

public enum SegueType {
    app_favourites(-2),
    app_notifications(-3),
    app_search(-4),
    app_ordering(-5),
    segue_sub,
    segue1,
    segue2,
    segue_offers,
    segue_web_list,
    segue_calendar_list,
    segue_rss,
    segue_carousel,
    segue_home_list,
    segue_standard_categorised,
    segue_events_categorised,
    segue_offers_categorised,
    segue_news_categorised,
    segue_jobs_categorised,
    segue_my_events,
    segue_store_list,
    segue_web,
    segue_internal_auth_web,
    segue_web_item,
    segue_web_browser,
    segue_ticketing,
    segue_contact_form,
    segue_plugin,
    segue_plugin_no_nav,
    segue_plugin_panic_button,
    segue_plugin_mallcomm_feeds,
    segue_plugin_event_list,
    segue_qr_reader,
    seque_map_visioglobe,
    segue_door_access,
    segue_centre_loyalty;

    /**
     * Stays 0 for every constant declared without an argument.
     */
    int code = 0;
    SegueType(int code) {
        this.code = code;
    }
    SegueType(){}

    /**
     * A null name maps to segue_web, as does any name not listed. The spellings "segue_browser"
     * and "segue_weblist" map to segue_web_browser and segue_web_list. "app_ordering" has no case,
     * so it also resolves to segue_web.
     */
    public static SegueType fromName(String nameIp) {
        if (nameIp == null) {
            return segue_web;
        }

        // Plugin names are matched by prefix first. Anything starting with "segue_plugin_no_nav",
        // e.g. "segue_plugin_no_nav_map", becomes segue_plugin_no_nav, and an unlisted plugin name
        // such as "segue_plugin_map" becomes plain segue_plugin.
        if (nameIp.startsWith("segue_plugin")) {
            if (nameIp.startsWith("segue_plugin_no_nav")) {
                return SegueType.segue_plugin_no_nav;
            } else {
                switch (nameIp) {
                    case "segue_plugin_mallcomm_feeds":
                        return  segue_plugin_mallcomm_feeds;
                    case "segue_plugin_event_list":
                        return SegueType.segue_plugin_event_list;
                    case "segue_plugin_panic_button":
                        return SegueType.segue_plugin_panic_button;
                    default:
                        return segue_plugin;
                }
            }
        } else {
            switch (nameIp) {
                case "app_favourites":
                    return app_favourites;
                case "app_search":
                    return app_search;
                case "app_notifications":
                    return app_notifications;
                case "segue_sub":
                    return SegueType.segue_sub;
                case "segue1":
                    return SegueType.segue1;
                case "segue2":
                    return SegueType.segue2;
                case "segue_web":
                    return SegueType.segue_web;
                case "segue_web_browser":
                case "segue_browser":
                    return segue_web_browser;
                case "segue_offers":
                    return SegueType.segue_offers;
                case "segue_weblist":
                case "segue_web_list":
                    return SegueType.segue_web_list;
                case "segue_calendar_list":
                    return SegueType.segue_calendar_list;
                case "segue_rss":
                    return SegueType.segue_rss;
                case "segue_carousel":
                    return SegueType.segue_carousel;
                case "segue_home_list":
                    return SegueType.segue_home_list;
                case "segue_standard_categorised":
                    return SegueType.segue_standard_categorised;
                case "segue_events_categorised":
                    return SegueType.segue_events_categorised;
                case "segue_offers_categorised":
                    return SegueType.segue_offers_categorised;
                case "segue_news_categorised":
                    return SegueType.segue_news_categorised;
                case "segue_jobs_categorised":
                    return SegueType.segue_jobs_categorised;
                case "segue_my_events":
                    return SegueType.segue_my_events;
                case "segue_store_list":
                    return SegueType.segue_store_list;
                case "segue_web_item":
                    return SegueType.segue_web_item;
                case "segue_ticketing":
                    return SegueType.segue_ticketing;
                case "segue_contact_form":
                    return SegueType.segue_contact_form;
                case "segue_qr_reader":
                    return segue_qr_reader;
                case "seque_map_visioglobe":
                    return SegueType.seque_map_visioglobe;
                case "segue_centre_loyalty":
                    return SegueType.segue_centre_loyalty;
                case "segue_door_access":
                    return SegueType.segue_door_access;
                case "segue_internal_auth_web":
                    return SegueType.segue_internal_auth_web;
                default:
                    return SegueType.segue_web;
            }
        }
    }

    /**
     * For the three shortcuts with configurable icons, the app-level config wins over the general
     * config, and a bundled file name is the last fallback. app_ordering always gets a fixed name,
     * and every other type returns null.
     */
    public static String getIconName(SegueType intent) {
        switch (intent) {
            case app_favourites:
                Icon favouritesIcon = AppConfigManager.getInstance().getIcon(MenuTarget.FAVOURITES);

                if (favouritesIcon == null) {
                    favouritesIcon = ConfigManager.getInstance().getIcon(MenuTarget.FAVOURITES);
                }

                if (favouritesIcon == null) {
                    return "IconStar.png";
                }
                return favouritesIcon.getIconName();

            case app_notifications:
                Icon notificationsIcon = AppConfigManager.getInstance().getIcon(MenuTarget.NOTIFICATIONS);

                if (notificationsIcon == null) {
                    notificationsIcon = ConfigManager.getInstance().getIcon(MenuTarget.NOTIFICATIONS);
                }

                if (notificationsIcon == null) {
                    return "IconNotifications2.png";
                }
                return notificationsIcon.getIconName();

            case app_search:
                Icon searchIcon = AppConfigManager.getInstance().getIcon(MenuTarget.SEARCH);

                if (searchIcon == null) {
                    searchIcon = ConfigManager.getInstance().getIcon(MenuTarget.SEARCH);
                }

                if (searchIcon == null) {
                    return "IconMysteryShopper.png";
                }
                return searchIcon.getIconName();

            case app_ordering:
                return "IconShopping.png";
        }

        return null;
    }

    // Getters
    public int getCode() {
        return code;
    }

    // Public interface
    public Category buildListItem(MenuTitle action) {

        // These locals hold the same constants as the enum values they shadow, so the switch and
        // the assignments below act exactly as if the constants were used directly.
        SegueType app_notifications = SegueType.app_notifications;
        SegueType app_ordering = SegueType.app_ordering;
        SegueType app_search = SegueType.app_search;
        SegueType app_favourites = SegueType.app_favourites;

        Category listItem = new Category();

        listItem.id = 0;

        switch (this) {
            case app_favourites:
                listItem.id = app_favourites.getCode();
                listItem.setSegueType(app_favourites);
                listItem.title = MallcommApplication.getStringResource(R.string.favourite);
                listItem.iconName = SegueType.getIconName(app_favourites);
                listItem.highlighted = false;
                listItem.iconColour = MallcommApplication.getColorResource(R.color.itemsListEmptyIconColour);
                // Favourites is the only item that sets options.enabled to false.
                listItem.getOptions().enabled = false;
                break;
            case app_notifications:
                listItem.id = app_notifications.getCode();
                listItem.setSegueType(app_notifications);
                listItem.title = MallcommApplication.getStringResource(R.string.notifications);
                // The notifications item takes its icon name from the notifications lookup.
                listItem.iconName = SegueType.getIconName(app_notifications);
                listItem.highlighted = false;
                listItem.iconColour = MallcommApplication.getColorResource(R.color.itemsListEmptyIconColour);
                // Notifications is the only item that sets an options limit, here 10.
                listItem.getOptions().limit = 10;
                break;
            case app_search:
                listItem.id = app_search.getCode();
                listItem.setSegueType(app_search);
                listItem.title = MallcommApplication.getStringResource(R.string.action_search);
                listItem.iconName = SegueType.getIconName(app_search);
                listItem.highlighted = false;
                listItem.iconColour = MallcommApplication.getColorResource(R.color.itemsListEmptyIconColour);
                break;
            case app_ordering:
                listItem.id = app_ordering.getCode();
                listItem.setSegueType(app_ordering);
                listItem.title = MallcommApplication.getStringResource(R.string.action_search);
                listItem.iconName = SegueType.getIconName(app_ordering);
                listItem.highlighted = false;
                listItem.iconColour = MallcommApplication.getColorResource(R.color.itemsListEmptyIconColour);
                break;
            default:
                break;
        }


        if (action != null) {
            String title = action.getTitle();
            if (title != null && title.length() > 0) {
                listItem.title = action.getTitle();
            }
        }

        return listItem;
    }

    public boolean isPluginNoNav() {
        switch (this) {
            case segue_plugin_no_nav:
                return true;
            default:
                return false;
        }
    }

    /**
     * Three values are listed explicitly. The name check then matches only constants whose names
     * contain "ticketing", which among the current constants is segue_ticketing alone.
     */
    public boolean isTicketing() {
        switch (this) {
            case segue_ticketing:
            case seque_map_visioglobe:
            case segue_plugin_panic_button:
                return true;
        }

        return this.name().contains("ticketing");
    }

    /**
     * Besides the five _categorised values, segue_store_list and app_favourites also count as
     * categorised.
     */
    public boolean isCategorised() {
        switch (this) {
            case segue_standard_categorised:
            case segue_events_categorised:
            case segue_offers_categorised:
            case segue_news_categorised:
            case segue_jobs_categorised:
            case segue_store_list:
            case app_favourites:
                return true;
        }

        return false;
    }

    /**
     * Standard and home lists share the items title, and both event types share the events title;
     * every unlisted type falls back to the generic content title.
     */
    public String getTitle() {
        switch (this) {
            case segue_standard_categorised:
                return MallcommApplication.getStringResource(R.string.content_type_title_items);
            case segue_events_categorised:
                return MallcommApplication.getStringResource(R.string.content_type_title_events);
            case segue_offers_categorised:
                return MallcommApplication.getStringResource(R.string.content_type_title_offers);
            case segue_news_categorised:
                return MallcommApplication.getStringResource(R.string.content_type_title_news);
            case segue_jobs_categorised:
                return MallcommApplication.getStringResource(R.string.content_type_title_jobs);
            case segue_store_list:
                return MallcommApplication.getStringResource(R.string.content_type_title_stores);
            case segue_my_events:
                return MallcommApplication.getStringResource(R.string.content_type_title_events);
            case app_favourites:
                return MallcommApplication.getStringResource(R.string.content_type_title_favourites);
            case segue_home_list:
                return MallcommApplication.getStringResource(R.string.content_type_title_items);
        }

        return MallcommApplication.getStringResource(R.string.content_type_title_content);
    }

    public boolean isHomeList() {
        return this == segue_home_list;
    }

    /**
     * segue_plugin_event_list is not counted here, although fromName reaches it through the plugin
     * prefix.
     */
    public boolean isPlugin() {
        switch (this) {
            case segue_plugin:
            case segue_plugin_mallcomm_feeds:
            case segue_plugin_no_nav:
            case segue_plugin_panic_button:
                return true;
        }
        return false;
    }

    public boolean isMallcommFeeds() {
        return this == segue_plugin_mallcomm_feeds;
    }

    /**
     * Only the three shortcuts with config-driven icons qualify; app_ordering does not, even
     * though it has a negative code.
     */
    public boolean isAppShortcut() {
        switch (this) {
            case app_favourites:
            case app_search:
            case app_notifications:
                return true;
        }

        return false;
    }
}
