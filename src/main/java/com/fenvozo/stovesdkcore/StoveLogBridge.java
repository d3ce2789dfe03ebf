package com.fenvozo.stovesdkcore;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.fenvozo.stovelog.StoveLog;
import com.fenvozo.stovelog.model.StoveLogSetting;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry to StoveLog. SDK events (initialize, join, login, logout, heartbeat, resume,
 * pause) go to StoveLog's internal methods; game and web actions go to its public sendAction forms.
 * The initialize event (which also reads the LOG_* entries of the online config) is sent once, with
 * the first call after the SDK is initialized.
 */
public class StoveLogBridge {
    private static final String TAG = "StoveLogBridge";

    /** Fixed action types, sent as standard events. */
    public enum ActionType {
        ACTION_PURCHASE("purchase");

        private final String type;

        ActionType(String type) {
            this.type = type;
        }
    }

    private static StoveLogBridge instance;

    private final StoveLog stoveLog;
    private boolean logInitialized;

    public static synchronized StoveLogBridge getInstance(Context context) {
        if (instance == null) {
            instance = new StoveLogBridge(context);
        }
        return instance;
    }

    private StoveLogBridge(Context context) {
        stoveLog = StoveLog.getInstance(context);
    }

    /**
     * From the game: actionType with its JSON params and send option. From the web pages: the
     * custom_action_info JSON itself in actionType, with null params.
     */
    public boolean sendCustomActionJson(String actionType, String params, int sendOption) {
        initializeLog();
        if (params == null && actionType != null && actionType.trim().startsWith("{")) {
            return stoveLog.sendAction(actionType, null, sendOption);
        }
        return stoveLog.sendAction(actionType, params, null, sendOption, false);
    }

    public boolean sendCustomAction(String actionType, String category1, String category2, String actionParam, String eventTag, int sendOption) {
        initializeLog();
        return stoveLog.sendAction(actionType, category1, category2, actionParam, eventTag, sendOption, true);
    }

    public boolean sendFixedAction(ActionType actionType, String actionParam, String eventTag, int sendOption) {
        initializeLog();
        return stoveLog.sendAction(actionType.type, actionParam, eventTag, sendOption, true);
    }

    public void sendJoin(String message) {
        initializeLog();
        call("join", message);
    }

    public void sendLogin(String message) {
        initializeLog();
        call("login", message);
    }

    public void sendLogout() {
        initializeLog();
        call("logout");
    }

    public void sendHeartbeat() {
        initializeLog();
        call("heartbeat");
    }

    public void sendResume() {
        initializeLog();
        call("resume");
    }

    public void sendPause() {
        initializeLog();
        call("pause");
    }

    public void setHost(String host) {
        stoveLog.setHost(host);
    }

    /**
     * Settings from the game as JSON: "host", "timeout" (ms), "header" (object of strings),
     * "use_network" ("WIFI" or "BOTH") and "log_source_type". Absent keys keep their value.
     */
    public void setLogSettings(String settings) {
        JsonObject json;
        try {
            json = JsonParser.parseString(settings == null ? "" : settings).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            StoveLogger.e(TAG, "setLogSettings: not a JSON object: " + settings);
            return;
        }
        if (json.has("host")) {
            stoveLog.setHost(json.get("host").getAsString());
        }
        if (json.has("timeout")) {
            stoveLog.setTimeout(json.get("timeout").getAsLong());
        }
        if (json.has("header") && json.get("header").isJsonObject()) {
            Map<String, String> header = new HashMap<String, String>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("header").entrySet()) {
                header.put(entry.getKey(), entry.getValue().getAsString());
            }
            stoveLog.setHeader(header);
        }
        if (json.has("use_network")) {
            try {
                stoveLog.setUseNetwork(StoveLogSetting.Network.valueOf(json.get("use_network").getAsString().toUpperCase()));
            } catch (IllegalArgumentException e) {
                StoveLogger.e(TAG, "setLogSettings: unknown use_network " + json.get("use_network"));
            }
        }
        if (json.has("log_source_type")) {
            stoveLog.setLogSourceType(json.get("log_source_type").getAsString());
        }
    }

    private synchronized void initializeLog() {
        if (!logInitialized && Stove.isInitialize()) {
            logInitialized = true;
            call("initialize");
        }
    }

    // StoveLog keeps its SDK events private to the log module; they are reached by name.
    private void call(String name, String... message) {
        try {
            Class<?>[] types = new Class<?>[message.length];
            Arrays.fill(types, String.class);
            Method method = StoveLog.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(stoveLog, (Object[]) message);
        } catch (Exception e) {
            StoveLogger.e(TAG, "StoveLog." + name + " failed", e);
        }
    }
}
