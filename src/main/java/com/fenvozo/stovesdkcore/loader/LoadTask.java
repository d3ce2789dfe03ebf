/*
 * A subclass constructor fills mMethod, mUrl and mParams; execute then starts a daemon thread that
 * runs run. request sends the HTTP call and returns the body, and Gson turns that body into the
 * result type. onLoaded sees the result on that thread, and report hands the outcome to the
 * listener on the main looper. The subclass must finish setting its fields before execute is
 * called, since request reads them on the other thread. mCancelled is the only field written and
 * read across threads.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;

/**
 * One server request: sent on a background thread, its JSON answer parsed with Gson into the
 * result class and reported on the main thread. Subclasses set the method, URL and parameters in
 * their constructor. A POST or PUT sends the parameters as a JSON body, a GET as the query string;
 * the access token goes in the "Authorization" header when one is set.
 */
public abstract class LoadTask<T> implements Runnable {
    private static final String TAG = "LoadTask";

    /**
     * For each finished task that is not cancelled, one of these two methods is called once, on
     * the main thread.
     */
    public interface OnLoadListener<T> {
        void onLoadSuccess(T result);

        void onLoadFail(int returnCode, String returnMessage);
    }

    protected final Context mContext;
    protected String mMethod = "POST";
    protected String mUrl;
    protected String mAuthorization;
    protected final JSONObject mParams = new JSONObject();
    private final Class<T> mType;
    private final OnLoadListener<T> mListener;
    /**
     * cancel may set this on any thread and report reads it on the main thread, hence volatile.
     * Setting it does not stop a request already in flight; it only silences the listener.
     */
    private volatile boolean mCancelled;

    protected LoadTask(Context context, Class<T> type, OnLoadListener<T> listener) {
        mContext = context;
        mType = type;
        mListener = listener;
        // Both values are taken at construction. A subclass may overwrite mAuthorization
        // afterwards, and a later param with the key market_game_id replaces the value set here.
        mAuthorization = Stove.getAccessToken(context);
        param("market_game_id", OnlineSetting.getInstance().getMarketGameId());
    }

    /**
     * If JSONObject rejects a value, such as a non-finite double, the failure is only logged and
     * the request goes out without that key.
     */
    protected LoadTask<T> param(String key, Object value) {
        try {
            mParams.put(key, value);
        } catch (Exception e) {
            StoveLogger.e(TAG, "param " + key, e);
        }
        return this;
    }

    /** Copies every entry of params (null is allowed) into the request parameters. */
    protected void params(JSONObject params) {
        if (params == null) return;
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            param(key, params.opt(key));
        }
    }

    /** Runs on the background thread with the parsed answer, before it is reported. */
    protected void onLoaded(T result) {
    }

    public void execute() {
        Thread thread = new Thread(this, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    public void cancel() {
        mCancelled = true;
    }

    @Override
    public void run() {
        try {
            String body = request();
            // Gson returns null for an empty body, so a 200 answer with no content reaches
            // onLoaded and onLoadSuccess as null.
            T result = StoveGson.gson.fromJson(body, mType);
            onLoaded(result);
            report(true, result, 0, null);
        } catch (HttpStatusException e) {
            // A non-200 status is reported with the HTTP code itself, e.g. 404, and a message made
            // of the code followed by the server's body.
            report(false, null, e.code, e.getMessage());
        } catch (JsonParseException e) {
            StoveLogger.e(TAG, "parse " + mUrl, e);
            report(false, null, 40000, "Server Error. " + e.getMessage());
        } catch (Exception e) {
            // Anything else, such as a timeout, a bad URL, an I/O error or a runtime exception
            // from onLoaded, is reported as 39001.
            StoveLogger.e(TAG, "load " + mUrl, e);
            report(false, null, 39001, "Network Error");
        }
    }

    private String request() throws Exception {
        boolean hasBody = !"GET".equals(mMethod);
        String url = mUrl;
        // Only a GET uses the query string. Keys and values are URL-encoded, and a JSON null is
        // sent as the text null. For example, params {market_game_id: 7, page: 2} on a URL already
        // holding ?a=1 become ?a=1&market_game_id=7&page=2.
        if (!hasBody && mParams.length() > 0) {
            StringBuilder query = new StringBuilder();
            for (Iterator<String> it = mParams.keys(); it.hasNext(); ) {
                String key = it.next();
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                     .append('=').append(URLEncoder.encode(String.valueOf(mParams.opt(key)), "UTF-8"));
            }
            url += (url.contains("?") ? "&" : "?") + query;
        }
        StoveLogger.d(TAG, mMethod + " " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(mMethod);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            if (!TextUtils.isEmpty(mAuthorization)) {
                conn.setRequestProperty("Authorization", mAuthorization);
            }
            // Every method other than GET, DELETE included, writes the parameters as a JSON body.
            if (hasBody) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(mParams.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // For status 400 and above the body comes from the error stream, which can be null; in
            // that case the text stays empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    text.write(buf, 0, n);
                }
                in.close();
            }
            // Any status other than 200 fails, so a 201 or 204 is also reported through
            // onLoadFail.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(code, code + " " + text.toString("UTF-8"));
            }
            return text.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void report(final boolean success, final T result, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadManager.finished(LoadTask.this);
                // LoadManager is told first, so a cancelled task or one without a listener still
                // leaves the running list.
                if (mCancelled || mListener == null) return;
                if (success) {
                    mListener.onLoadSuccess(result);
                } else {
                    mListener.onLoadFail(code, message);
                }
            }
        });
    }

    private static class HttpStatusException extends Exception {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
