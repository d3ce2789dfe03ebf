/*
 * Stores and reads string values through StoveShare under keys scoped to the app's package name,
 * and reads a pending web message once, clearing it. With a null context, put and delete do
 * nothing and get returns null. The static helpers pull the "key" and "value" fields out of a JSON
 * argument string.
 */
package com.fenvozo.stovesdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.data.StoveShare;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageManager {
    private final Context mContext;

    public StorageManager(Context context) {
        mContext = context;
    }

    public void put(String key, String value) {
        if (mContext == null) {
            return;
        }

        // Key example: package "a.b" with key "token" becomes "a.b.token".
        String storageKey = generateKey(key);

        if (TextUtils.isEmpty(storageKey)) {
            return;
        }

        StoveShare.putMessage(mContext, storageKey, value);
    }

    public String get(String key) {
        if (mContext == null) {
            return null;
        }

        String storageKey = generateKey(key);

        if (TextUtils.isEmpty(storageKey)) {
            return null;
        }

        return StoveShare.getMessage(mContext, storageKey);
    }

    public void delete(String key) {
        if (mContext == null) {
            return;
        }

        String storageKey = generateKey(key);

        if (TextUtils.isEmpty(storageKey)) {
            return;
        }

        // Delete writes an empty string instead of removing the entry.
        StoveShare.putMessage(mContext, storageKey, "");
    }

    /**
     * Returns null only when there is no context. Otherwise it uses string concatenation, so a
     * null key gives "<package>.null" and the result is never empty.
     */
    private String generateKey(String key) {
        if (mContext == null) {
            return null;
        }

        return mContext.getApplicationContext().getPackageName() + "." + key;
    }

    /**
     * Consumes the message: a non-empty read clears it. This uses the context passed in, not
     * mContext.
     */
    public String getWebMessage(Context context) {
        final String message = StoveShare.getWebMessage(context);
        if (!TextUtils.isEmpty(message)) {
            StoveShare.clearWebMessage(context);
        }
        return message;
    }

    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String MESSAGE = "message";

    /**
     * Returns null for empty input, malformed JSON or a missing "key" field. For example,
     * {"key":"k","value":"v"} gives "k".
     */
    public static String parsingKey(String arg) {
        String key = null;
        if (TextUtils.isEmpty(arg)) {
            return key;
        }

        try {
            JSONObject json = new JSONObject(arg);

            if (json.has(KEY)) {
                key = json.getString(KEY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Same rules as parsingKey, but for the "value" field. The same example gives "v".
     */
    public static String parsingValue(String arg) {
        String value = null;
        if (TextUtils.isEmpty(arg)) {
            return value;
        }

        try {
            JSONObject json = new JSONObject(arg);

            if (json.has(VALUE)) {
                value = json.getString(VALUE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
