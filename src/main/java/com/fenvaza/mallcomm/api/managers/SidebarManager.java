/*
 * A singleton data manager whose one job is to supply the request that fetches the sidebar config.
 */
package com.fenvaza.mallcomm.api.managers;

import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.LoadCallback;
import com.fenvaza.mallcomm.stream.config.SidebarConfig;

/**
 * Loads the side bar menu config (app_config/sidebar) for the drawer views.
 */
public class SidebarManager extends DataManager<SidebarConfig> {
    private static final SidebarManager instance = new SidebarManager();

    public static SidebarManager getInstance() {
        return instance;
    }

    @Override
    public ApiRequest<SidebarConfig> createSource(LoadCallback<SidebarConfig> loadCallback) {
        ApiRequest<SidebarConfig> request = ApiEndpoints.AppConfig.getSidebarConfig();
        request.enqueue(loadCallback);
        return request;
    }
}
