/*
 * One shared instance caches locals in a SparseArray keyed by local id, locking the array for each
 * read or write. prefetch merges the full list into it. fetchLocal answers from it and goes to the
 * server only for an id not yet cached, storing what comes back.
 */
package com.fenvaza.mallcomm.api.managers;

import android.util.SparseArray;

import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.api.response.LocalsResponse;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.CentreInfo;

/**
 * The centre's locals (stores), kept in memory per local id: prefetch loads the whole list in one
 * call, fetchLocal answers from it or asks locals/single for the one missing.
 */
public class LocalManager {
    private static final LocalManager instance = new LocalManager();

    private final SparseArray<CentreInfo> locals = new SparseArray<>();

    public static LocalManager getInstance() {
        return instance;
    }

    /** Loads every local of the signed-in centre into the cache. */
    public ApiRequest<LocalsResponse> prefetch(CentreConfig centre) {
        return new ApiRequest<>(() -> {
            ApiResponse<LocalsResponse> response = ApiEndpoints.Locals.getLocals().execute();
            if (response.isSuccess() && response.getValue() != null) {
                synchronized (locals) {
                    // Entries are added or overwritten, never removed, so a local dropped from the
                    // list stays cached until clear.
                    for (CentreInfo local : response.getValue().getLocals())
                        locals.put(local.getId(), local);
                }
            }
            return response;
        });
    }

    /** One local: the cached copy when there is one, otherwise from the server. */
    public ApiRequest<CentreInfo> fetchLocal(CentreConfig centre, int localId) {
        return new ApiRequest<>(() -> {
            CentreInfo cached;
            synchronized (locals) {
                cached = locals.get(localId);
            }
            // A cached local is returned without any freshness check for as long as it stays
            // cached.
            if (cached != null)
                return PolicyResult.Success.<CentreInfo>toResponse().setValue(cached);
            ApiResponse<CentreInfo> response = ApiEndpoints.Locals.getLocal(localId).execute();
            if (response.isSuccess() && response.getValue() != null) {
                synchronized (locals) {
                    // Stored under the id that was asked for, not the id inside the reply.
                    locals.put(localId, response.getValue());
                }
            }
            return response;
        });
    }

    /** Forgets the cached locals (a new login). */
    void clear() {
        synchronized (locals) {
            locals.clear();
        }
    }
}
