package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonArray;

/**
 * Member search: the server's answer, and the notification (api 108) built from it.
 */
public class MemberInfoResult extends BaseResult {

    private JsonArray account_infos;

    public MemberInfoResult(String requestId, int return_code, String return_message, JsonArray accountInfos) {
        super(108, requestId, return_code, return_message);
        this.account_infos = accountInfos;
    }

    public JsonArray getAccount_infos() { return account_infos; }
}
