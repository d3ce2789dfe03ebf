package com.fenvozo.stovelog.model.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * The action of a log event: its type and a free JSON parameter object.
 */
public class ActionInfo {

    @SerializedName("action_type")
    private String actionType;
    @SerializedName("action_param")
    private JsonObject actionParam;

    public ActionInfo() {
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public JsonObject getActionParam() {
        return actionParam;
    }

    public void setActionParam(JsonObject actionParam) {
        this.actionParam = actionParam;
    }
}
