package com.fenvozo.stovesdkcore.models;

import com.fenvozo.stovesdkcore.data.Stove;

/**
 * Join (register) outcome, with the login data of the new account on success.
 */
public class RegisterModel extends BaseResult {

    private LoginInfo login_info;

    public RegisterModel(int api_id, String requestId, int return_code, String return_message, LoginInfo loginInfo) {
        super(api_id, requestId, return_code, return_message);
        this.login_info = loginInfo;
    }

    /**
     * Uses the login api id current at construction, as LoginModel does.
     */
    public RegisterModel(String requestId, int return_code, String return_message) {
        super(Stove.getLoginAPIId(), requestId, return_code, return_message);
    }
}
