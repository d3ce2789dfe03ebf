package com.fenvozo.stovesdk.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue that the SDK screens and StoveCore share, made on first use from the
 * application context.
 */
public class RequestManager {
    private static RequestManager sInstance;
    private final RequestQueue mRequestQueue;

    private RequestManager(Context context) {
        Context app = context.getApplicationContext();
        mRequestQueue = Volley.newRequestQueue(app != null ? app : context);
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RequestManager(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
