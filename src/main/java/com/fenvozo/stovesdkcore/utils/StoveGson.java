package com.fenvozo.stovesdkcore.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Map;

/**
 * The Gson instance the SDK shares for its models.
 */
public class StoveGson {

    public static final Gson gson = new Gson();

    /** The map as a JSON object; null for a null map. */
    public static JSONObject hashMapToJSON(Map<String, String> map) {
        return map == null ? null : new JSONObject(map);
    }
}
