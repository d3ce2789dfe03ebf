/*
 * Result of a user-change call: every constructor passes the fixed value 18 as the first
 * BaseResult argument, together with the request id, return code and message, and then attaches
 * whichever login, update and character data it was given.
 */
package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

public class ChangeUserModel extends BaseResult {

    /**
     * Only this field is exposed, through getLoginInfo and setLoginInfo; the update and character
     * fields below have no accessors in this class.
     */
    private LoginInfo login_info;
    private UpdateInfo update_info;
    private ArrayList<CharacterInfoList> character_info_list;


    public ChangeUserModel(String requestId, int return_code, String return_message, LoginInfo loginInfo, UpdateInfo updateInfo) {
        super(18, requestId, return_code, return_message);
        this.login_info = loginInfo;
        this.update_info = updateInfo;
    }

    public ChangeUserModel(String requestId, int return_code, String return_message, LoginInfo loginInfo, UpdateInfo updateInfo, ArrayList<CharacterInfoList> characterInfoList) {
        super(18, requestId, return_code, return_message);
        this.login_info = loginInfo;
        this.update_info = updateInfo;
        this.character_info_list = characterInfoList;
    }

    /**
     * Leaves all three payload fields null, so getLoginInfo returns null for objects built this
     * way.
     */
    public ChangeUserModel(String requestId, int return_code, String return_message) {
        super(18, requestId, return_code, return_message);
    }

    public LoginInfo getLoginInfo() {
        return login_info;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.login_info = loginInfo;
    }

}
