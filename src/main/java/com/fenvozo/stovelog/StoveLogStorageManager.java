package com.fenvozo.stovelog;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovelog.model.StoveLogData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps unsent events in SharedPreferences, as JSON lists under three keys:
 * events waiting to be sent, the remainder (sends that failed, tried again after the next
 * successful send) and the next remainder (retries that failed again, tried in the next run).
 */
public class StoveLogStorageManager {

    private static final String PREFERENCES_NAME = "StoveLogStorage";
    static final String KEY_EVENT = "event";
    static final String KEY_REMAINDER = "remainder";
    static final String KEY_NEXT_REMAINDER = "next_remainder";
    private static final Object LOCK = new Object();

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public StoveLogStorageManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    void add(String key, StoveLogData data) {
        synchronized (LOCK) {
            List<StoveLogData> list = read(key);
            list.add(data);
            preferences.edit().putString(key, gson.toJson(list)).commit();
        }
    }

    /** Returns the list kept under key and empties it. */
    List<StoveLogData> take(String key) {
        synchronized (LOCK) {
            List<StoveLogData> list = read(key);
            preferences.edit().remove(key).commit();
            return list;
        }
    }

    /** Removes the oldest entry kept under key. */
    void removeFirst(String key) {
        synchronized (LOCK) {
            List<StoveLogData> list = read(key);
            if (!list.isEmpty()) {
                list.remove(0);
                preferences.edit().putString(key, gson.toJson(list)).commit();
            }
        }
    }

    public void purgeEvent() {
        take(KEY_EVENT);
    }

    public void purgeRemainder() {
        take(KEY_REMAINDER);
    }

    public void purgeNextRemainder() {
        take(KEY_NEXT_REMAINDER);
    }

    List<StoveLogData> read(String key) {
        List<StoveLogData> list = null;
        try {
            list = gson.fromJson(preferences.getString(key, null), new TypeToken<List<StoveLogData>>() {}.getType());
        } catch (JsonSyntaxException e) {
            // A damaged list is dropped.
        }
        return list == null ? new ArrayList<StoveLogData>() : list;
    }
}
