/*
 * Result of a login call, holding a LoginInfo, optional update info and an optional character list
 * on top of BaseResult. Two constructors take the api id from the caller. The other three read it
 * from Stove.getLoginAPIId() at the moment of construction, so the id recorded is whatever that
 * call returns then.
 */
package com.fenvozo.stovesdkcore.models;

import com.fenvozo.stovesdkcore.data.Stove;

import java.util.ArrayList;

public class LoginModel extends BaseResult {

    /**
     * Field initializers run after super() but before the constructor body, so these nulls never
     * overwrite the values the constructors assign.
     */
    private LoginInfo login_info = null;
    private UpdateInfo update_info = null;
    /**
     * Filled only by the six-argument constructor and has no accessor in this class.
     */
    private ArrayList<CharacterInfoList> character_info_list = null;

    public LoginModel(int api_id, String requestId, int return_code, String return_message, LoginInfo loginInfo) {
        super(api_id, requestId, return_code, return_message);
        this.login_info = loginInfo;
    }

    public LoginModel(int api_id, String requestId, int return_code, String return_message, LoginInfo loginInfo, UpdateInfo updateInfo) {
        super(api_id, requestId, return_code, return_message);
        this.login_info = loginInfo;
        this.update_info = updateInfo;
    }

    /**
     * Builds a result with no payload, so getLoginInfo returns null.
     */
    public LoginModel(String requestId, int return_code, String return_message) {
        super(Stove.getLoginAPIId(), requestId, return_code, return_message);
    }

    public LoginModel(String requestId, int return_code, String return_message, LoginInfo loginInfo, UpdateInfo updateInfo) {
        super(Stove.getLoginAPIId(), requestId, return_code, return_message);
        this.login_info = loginInfo;
        this.update_info = updateInfo;
    }
    public LoginModel(String requestId, int return_code, String return_message, LoginInfo loginInfo, UpdateInfo updateInfo, ArrayList<CharacterInfoList> characterInfoList) {
        super(Stove.getLoginAPIId(), requestId, return_code, return_message);
        this.login_info = loginInfo;
        this.update_info = updateInfo;
        this.character_info_list = characterInfoList;
    }

    public LoginInfo getLoginInfo() {
        return login_info;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.login_info = loginInfo;
    }

}
