/*
 * Static helpers that read and write single typed values in a named SharedPreferences file opened
 * in private mode. Each getter returns a fixed fallback when the key is absent: false, an empty
 * string, or -1. Each setter stores one value through an editor and returns without waiting for
 * the disk write.
 */
package com.fenvozo.stovesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

//sharedPreference 입력받을 때
public class IngameChat {
    /**
     * Returns the stored boolean, or false when the key is absent, so a stored false and a missing
     * key look the same to callers. If the key holds a value of another type, SharedPreferences
     * throws ClassCastException.
     */
    public static boolean getPrefBoolean(Context context, String prefName, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        boolean val = false;
        if(pref != null) {
            val = pref.getBoolean(key, false);
        }
        return val;
    }

    public static String getPrefString(Context context, String prefName, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // An empty string is the fallback, so a missing key cannot be told apart from a stored
        // empty string.
        String val = "";
        if(pref != null) {
            val = pref.getString(key, "");
        }
        return val;
    }
    public static int getPrefInt(Context context, String prefName, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // -1 is the fallback, so a stored -1 and a missing key both return -1.
        int val = -1;
        if(pref != null) {
            val = pref.getInt(key, -1);
        }
        return val;
    }
    public static long getPrefLong(Context context, String prefName, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // The long fallback is also -1, widened to -1L.
        long val = -1;
        if(pref != null) {
            val = pref.getLong(key, -1);
        }
        return val;
    }
    public static float getPrefFloat(Context context, String prefName, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // The int literal -1 widens to -1.0f, the same sentinel as the int and long getters.
        float val = -1;
        if(pref != null) {
            val = pref.getFloat(key, -1);
        }
        return val;
    }

    //sharedPreference 값을 넣을 때
    public static void setPrefBoolean(Context context, String prefName, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if(pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a getter called right after sees the new value, but no success result is reported.
            editor.apply();
        }
    }

    public static void setPrefString(Context context, String prefName, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if(pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            // Passing a null value removes the key, so a later getPrefString returns the
            // empty-string fallback.
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static void setPrefInt(Context context, String prefName, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if(pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }
    public static void setPrefLong(Context context, String prefName, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if(pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }
    public static void setPrefFloat(Context context, String prefName, String key, float value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if(pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat(key, value);
            editor.apply();
        }
    }
}
