package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonElement;

/**
 * Game friend invite answer from the friend server ("result", "message", "value"). The copy sent
 * to the game (api 200) carries result and message as return_code and return_message.
 */
public class GameFriendInviteEntity extends BaseResult {

    private Integer result;
    private String message;
    private JsonElement value;

    public GameFriendInviteEntity(int return_code, String return_message) {
        super(return_code, return_message);
    }

    public Integer getResult() { return result; }

    public String getMessgae() { return message; }

    public JsonElement getValue() { return value; }

    public void setValue(JsonElement value) { this.value = value; }
}
