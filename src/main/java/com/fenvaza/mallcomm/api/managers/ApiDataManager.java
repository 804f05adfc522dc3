/*
 * One shared instance fetches the dashboard items and keeps the latest valid reply; reading,
 * writing and clearing all lock the instance.
 */
package com.fenvaza.mallcomm.api.managers;

import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.LoadCallback;
import com.fenvaza.mallcomm.stream.config.ItemsResult;

/**
 * The dashboard grid items (app_config/dashboard), with the last valid copy kept for an instant
 * redraw while a fresh one loads.
 */
public class ApiDataManager {
    private static final ApiDataManager instance = new ApiDataManager();

    private ItemsResult cachedItems;

    public static ApiDataManager getInstance() {
        return instance;
    }

    /** Loads the dashboard items in the background; a valid reply replaces the cached copy. */
    public void fetchItems(LoadCallback<ItemsResult> callback) {
        new ApiRequest<ItemsResult>(() -> {
            ApiResponse<ItemsResult> response = ApiEndpoints.AppConfig.getDashboardConfig(0).execute();
            // A failed or invalid reply leaves the older copy in place, but the callback still
            // gets that reply.
            if (response.isSuccess() && response.getValue() != null && response.getValue().isValid()) {
                // Inside the lambda, this is the manager, so the write shares the lock used by
                // getCachedItems and clear.
                synchronized (this) {
                    cachedItems = response.getValue();
                }
            }
            return response;
        }).enqueue(callback);
    }

    public synchronized ItemsResult getCachedItems() {
        return cachedItems;
    }

    /** Forgets the cached items (a new login). */
    synchronized void clear() {
        cachedItems = null;
    }
}
