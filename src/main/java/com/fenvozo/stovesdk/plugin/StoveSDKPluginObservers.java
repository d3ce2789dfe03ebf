package com.fenvozo.stovesdk.plugin;

import android.content.Intent;

import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Passes every SDK notification to the game: UnitySendMessage(GAME_OBJECT, "On" + kind, text),
 * e.g. ("StoveSDKManager", "OnInitialize", "{...}"). The text is the model as JSON, JSON text as
 * given, or the URL of a scheme intent.
 */
public class StoveSDKPluginObservers {
    public static final String GAME_OBJECT = "StoveSDKManager";

    private static StoveNotifier.StoveObserver observer;

    public static synchronized void initialize() {
        if (observer != null) {
            return;
        }
        observer = new StoveNotifier.StoveObserver() {
            @Override
            public void onNotify(String kind, Object data) {
                UnityPlayer.UnitySendMessage(GAME_OBJECT, "On" + kind, toText(data));
            }
        };
        StoveNotifier.addStoveObserver(observer);
    }

    private static String toText(Object data) {
        if (data == null) {
            return "";
        } else if (data instanceof String || data instanceof JSONObject) {
            return data.toString();
        } else if (data instanceof Intent) {
            return ((Intent) data).getDataString();
        }
        return StoveGson.gson.toJson(data);
    }
}
