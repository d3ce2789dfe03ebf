/*
 * Volley JsonObjectRequest that sends a caller-supplied header map, falling back to Volley's
 * default headers when that map is null.
 */
package com.fenvozo.stovesdk.feed.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** A JSON request (JSON body, JSON answer) that sends the given headers. */
public class JsonRequest extends JsonObjectRequest {
    private final HashMap<String, String> headers;

    public JsonRequest(int method, String url, HashMap<String, String> headers, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The stored map is returned itself rather than a copy, so changes the caller makes to it
        // before sending show up in the request.
        return headers != null ? headers : super.getHeaders();
    }
}
