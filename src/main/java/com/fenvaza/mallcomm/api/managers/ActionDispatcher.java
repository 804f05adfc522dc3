/*
 * A single shared instance builds ApiRequest objects for content: a single stream item, a
 * category's page and the user's events. Only the single-item path uses the cache. Its entries are
 * keyed by centre id and stream id, and they are looked up and stored when the request runs, not
 * when dispatch is called.
 */
package com.fenvaza.mallcomm.api.managers;

import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.api.response.StreamList;
import com.fenvaza.mallcomm.api.response.StreamPage;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.StreamItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the content requests behind a category: one stream item (kept in a memory cache, per
 * local, that the CacheMode consults), a category's page of items, and the user's events.
 */
public class ActionDispatcher {
    private static final ActionDispatcher instance = new ActionDispatcher();

    /**
     * Guarded by locking the map itself; the lock is held only for one read or write, never across
     * the network call.
     */
    private final Map<String, StreamItem> streamCache = new HashMap<>();

    public static ActionDispatcher getInstance() {
        return instance;
    }

    private static String keyFor(CentreConfig centre, int streamId) {
        // A null centre counts as 0, so centre 12 with stream 345 gives "12:345" and no centre
        // gives "0:345".
        return (centre != null ? centre.getId() : 0) + ":" + streamId;
    }

    /** One stream item of the category; the category may be null when unknown. */
    public ApiRequest<StreamItem> dispatch(CentreConfig centre, Category category, int streamId, CacheMode cacheMode) {
        final String key = keyFor(centre, streamId);
        final int categoryId = category != null ? category.getId() : 0;
        return new ApiRequest<>(() -> {
            StreamItem cached;
            synchronized (streamCache) {
                cached = streamCache.get(key);
            }
            // DEFAULT with a cached copy returns it at once; REMOTE_OFFLINE, or a missing copy,
            // goes on to the server.
            if (!cacheMode.shouldFetch(cached != null))
                return PolicyResult.Success.<StreamItem>toResponse().setValue(cached);

            ApiResponse<StreamItem> response = ApiEndpoints.Content.getContentItem(categoryId, streamId).execute();
            // Only a successful, valid item is cached, so a bad reply never replaces a good copy.
            if (response.isSuccess() && response.getValue() != null && response.getValue().isValid()) {
                synchronized (streamCache) {
                    streamCache.put(key, response.getValue());
                }
            } else if (response.isNetworkIssue() && cached != null && cacheMode.allowsOfflineFallback()) {
                return PolicyResult.Success.<StreamItem>toResponse().setValue(cached);
            }
            return response;
        });
    }

    /**
     * The category's items: the latest notifications (as many as its filter count asks, else 10)
     * for the notifications category, the category's content otherwise.
     */
    public ApiRequest<StreamPage> dispatch(CentreConfig centre, Category category) {
        if (category.getSegueType() == SegueType.app_notifications) {
            int count = category.getFilter().count;
            // A count of 0 or below means 10, so a filter count of 25 asks for 25 and a count of 0
            // asks for 10.
            return ApiEndpoints.Content.getNotificationContent(count > 0 ? count : 10);
        }
        return ApiEndpoints.Content.getContent(category.getId(), 0);
    }

    /** The events the user has said they attend. */
    public ApiRequest<StreamList> fetchMyEvents() {
        return ApiEndpoints.Events.getAttendingEvents();
    }

    /** Forgets the cached items (a new login). */
    void clear() {
        synchronized (streamCache) {
            streamCache.clear();
        }
    }
}
