/*
 * Converts Bundles to JSON and back. Bundle to JSON walks each key through toJson, which recurses
 * into nested Bundles, collections and arrays and hands any other object to the shared Gson
 * instance. JSON to Bundle recurses into nested objects and leaves each array to putArray, which
 * makes it either a list of Bundles or a list of strings. The two directions are not exact
 * inverses: whole numbers come back as int or long, other numbers as double, and scalar arrays
 * come back as string lists.
 */
package com.fenvozo.stovesdkcore.utils;

import android.os.Bundle;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Converts between Bundles (request parameters, screen arguments) and JSON objects.
 */
public class JSONUtil {

    /**
     * Nested Bundles become objects, lists and arrays become arrays, other objects (Parcelable
     * models) go through Gson. Null values are left out.
     */
    public static JSONObject getBundleToJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, toJson(bundle.get(key)));
        }
        return json;
    }

    private static Object toJson(Object value) throws JSONException {
        // Null is passed back unchanged. As a top-level value it makes put drop the key, while
        // inside an array it keeps its slot as a JSON null.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        } else if (value instanceof Character) {
            return value.toString();
        } else if (value instanceof Bundle) {
            return getBundleToJson((Bundle) value);
        } else if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        } else if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(toJson(Array.get(value, i)));
            }
            return array;
        }
        // Gson's output is parsed back as an object. A value that Gson writes as something other
        // than a JSON object, such as an enum, which Gson writes as a quoted string, makes this
        // constructor throw JSONException to the caller.
        return new JSONObject(StoveGson.gson.toJson(value));
    }

    /**
     * Objects become Bundles, arrays of objects become Bundle lists and other arrays string lists.
     * Values are taken as they are: UnsupportedEncodingException is part of the signature callers
     * catch, no decoding happens here.
     */
    public static Bundle getJsonToBundle(JSONObject json) throws JSONException, UnsupportedEncodingException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // get never returns Java null here; a JSON null arrives as JSONObject.NULL and is
            // caught below.
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                bundle.putBundle(key, getJsonToBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                putArray(bundle, key, (JSONArray) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                // The key stays present with a null value: containsKey is true and getString
                // returns null.
                bundle.putString(key, null);
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    private static void putArray(Bundle bundle, String key, JSONArray array) throws JSONException, UnsupportedEncodingException {
        // This starts false for an empty array, so [] becomes an empty string list rather than an
        // empty Bundle list.
        boolean objects = array.length() > 0;
        for (int i = 0; i < array.length(); i++) {
            // A single non-object item turns the whole array into a string list. For example,
            // [{"a":1}, 2] gives ["{\"a\":1}", "2"].
            objects &= array.get(i) instanceof JSONObject;
        }
        if (objects) {
            ArrayList<Parcelable> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(getJsonToBundle(array.getJSONObject(i)));
            }
            bundle.putParcelableArrayList(key, list);
        } else {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // JSON nulls stay null entries instead of the text "null", and other items become
                // their text: [1, true] gives ["1", "true"].
                list.add(array.isNull(i) ? null : array.get(i).toString());
            }
            bundle.putStringArrayList(key, list);
        }
    }
}
