/*
 * Fixed api id 2 logout reply built from a request id, code and message.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Logout notification (api 2).
 */
public class LogoutModel extends BaseResult {

    public LogoutModel(String requestId, int return_code, String return_message) {
        super(2, requestId, return_code, return_message);
    }
}
