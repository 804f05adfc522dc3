/*
 * Wipes all cached API data of the session by asking six manager singletons, in turn, to clear
 * themselves; it keeps no state of its own.
 */
package com.fenvaza.mallcomm.api.managers;

/**
 * The API data held for the current session by the managers of this package. clear() drops it
 * all when a (new) login succeeds, so nothing of a previous account is served from memory.
 */
public class SessionManager {
    public static void clear() {
        ContentManager.getInstance().clear();
        ActionDispatcher.getInstance().clear();
        AppConfigManager.getInstance().clear();
        ConfigManager.getInstance().clear();
        ApiDataManager.getInstance().clear();
        LocalManager.getInstance().clear();
    }
}
