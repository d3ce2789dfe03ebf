package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonElement;

/**
 * Game friend list from the friend server ("result", "message", "value", "pagination"). The copy
 * sent to the game (api 201) carries result and message as return_code and return_message.
 */
public class GameFriendListEntity extends BaseResult {

    private Integer result;
    private String message;
    private JsonElement value;
    private JsonElement pagination;

    public GameFriendListEntity(int return_code, String return_message) {
        super(return_code, return_message);
    }

    public Integer getResult() { return result; }

    public String getMessage() { return message; }

    public JsonElement getValue() { return value; }

    public void setValue(JsonElement value) { this.value = value; }

    public JsonElement getPagination() { return pagination; }

    public void setPagination(JsonElement pagination) { this.pagination = pagination; }
}
