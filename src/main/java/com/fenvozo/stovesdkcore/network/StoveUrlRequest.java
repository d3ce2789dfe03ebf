package com.fenvozo.stovesdkcore.network;

import android.content.Context;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking HTTP GET (call it off the main thread). Any status is returned with its body;
 * only a failed connection throws.
 */
public class StoveUrlRequest {
    private static final String TAG = "StoveUrlRequest";

    public StoveHttpResponse sendGet(Context context, String url) throws IOException {
        return sendGet(context, url, null, null);
    }

    /** language and country (e.g. "ko", "KR") go out as the Accept-Language header. */
    public StoveHttpResponse sendGet(Context context, String url, String language, String country) throws IOException {
        StoveLogger.d(TAG, "GET " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("GET");
            if (language != null) {
                conn.setRequestProperty("Accept-Language", country == null || country.isEmpty() ? language : language + "-" + country);
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = "";
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                body = out.toString("UTF-8");
            }
            return new StoveHttpResponse(code, body);
        } finally {
            conn.disconnect();
        }
    }
}
