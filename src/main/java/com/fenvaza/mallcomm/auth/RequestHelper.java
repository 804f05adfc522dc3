/*
 * Holds the app's single Volley RequestQueue, built and started on first use from a disk cache and
 * a HttpURLConnection-based network; callers add requests through addToRequestQueue.
 */
package com.fenvaza.mallcomm.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue, for requests sent with Volley (plugin data submissions).
 */
public class RequestHelper {
    private static RequestHelper instance;

    private final RequestQueue requestQueue;

    private RequestHelper(Context context) {
        // Volley.newRequestQueue's queue on Android 2.3 and later, built from its parts: the Volley
        // class also links the legacy Apache HTTP client, which newer Android no longer has
        File cache = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cache), new BasicNetwork(new HurlStack()));
        // start launches Volley's cache and network dispatcher threads; without it, added requests
        // would never be sent.
        requestQueue.start();
    }

    /**
     * synchronized so that two threads cannot each build a queue; only the first caller's context
     * is used, and later contexts are ignored.
     */
    public static synchronized RequestHelper getInstance(Context context) {
        if (instance == null)
            instance = new RequestHelper(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
