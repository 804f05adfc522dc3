package com.fenvaza.mallcomm.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, for requests sent with Volley (plugin data submissions).
 */
public class RequestHelper {
    private static RequestHelper instance;

    private final RequestQueue requestQueue;

    private RequestHelper(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestHelper getInstance(Context context) {
        if (instance == null)
            instance = new RequestHelper(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
