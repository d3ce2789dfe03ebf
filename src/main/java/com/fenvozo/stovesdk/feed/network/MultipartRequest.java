/*
 * Volley request that builds a multipart/form-data POST body in memory and delivers the server's
 * raw answer as a String. Callers add text fields with addString and files with addFile before the
 * request is queued. getBody then writes every text part, then every file part, then the closing
 * delimiter, all separated by the per-request boundary that getBodyContentType also announces.
 * parseNetworkResponse decodes the answer with its declared charset, defaulting to UTF-8, and
 * deliverResponse hands the text to the listener.
 */
package com.fenvozo.stovesdk.feed.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** A multipart/form-data POST of text fields and files; the answer is passed on as text. */
public class MultipartRequest extends Request<String> {
    private static final String CRLF = "\r\n";
    /**
     * A fresh boundary for each request: "----" followed by 32 hex digits of a random UUID. The
     * content type and every part delimiter read this same field, so they always match.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final Response.Listener<String> listener;
    private final HashMap<String, String> headers;
    /**
     * Each entry is {name, value}; files holds {name, File, content type}, cast back in getBody.
     */
    private final List<String[]> strings = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();

    public MultipartRequest(Context context, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, HashMap<String, String> headers) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    // A null value is sent as an empty field.
    public void addString(String name, String value) {
        strings.add(new String[]{name, value == null ? "" : value});
    }

    // An empty content type is guessed from the file name.
    public void addFile(String name, File file, String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            // e.g. "photo.png" is looked up by its extension. A name with no known mapping yields
            // null, which becomes application/octet-stream below.
            contentType = URLConnection.guessContentTypeFromName(file.getName());
        }
        files.add(new Object[]{name, file, contentType == null ? "application/octet-stream" : contentType});
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, file bytes included, is held in memory, so it grows with the size of the
        // added files.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (String[] s : strings) {
                write(out, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + s[0] + "\"" + CRLF
                        + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF + s[1] + CRLF);
            }
            for (Object[] f : files) {
                File file = (File) f[1];
                write(out, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + f[0]
                        + "\"; filename=\"" + file.getName() + "\"" + CRLF + "Content-Type: " + f[2] + CRLF + CRLF);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    // read returns -1 at end of file, and the > 0 test ends the copy there.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    // Closed in finally so that a failed read still releases the file.
                    in.close();
                }
                // The CRLF after the file bytes ends the part before the next delimiter line.
                write(out, CRLF);
            }
            // The boundary followed by "--" closes the multipart body.
            write(out, "--" + boundary + "--" + CRLF);
        } catch (IOException e) {
            VolleyLog.e(e, "MultipartRequest body");
            // getBody may only throw AuthFailureError, so I/O failures such as an unreadable file
            // are wrapped in it.
            throw new AuthFailureError("MultipartRequest body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If the declared charset is not supported, the platform's default decoding is used.
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener is allowed; the answer is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
