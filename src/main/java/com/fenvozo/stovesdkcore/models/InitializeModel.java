package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * Initialize notification (api 0) with the online setting's config map and game id.
 */
public class InitializeModel extends BaseResult {

    private JsonElement config_info;
    private String game_id;

    public InitializeModel(String requestId, int return_code, String return_message) {
        super(0, requestId, return_code, return_message);
    }

    /**
     * The org.json config map is kept as a Gson tree, so it is serialized as the same object the
     * configInfo answer carries under config_info.
     */
    public InitializeModel(String requestId, int return_code, String return_message, JSONObject configInfo, String gameId) {
        super(0, requestId, return_code, return_message);
        this.config_info = configInfo == null ? null : JsonParser.parseString(configInfo.toString());
        this.game_id = gameId;
    }
}
