/*
 * Read-only login answer that its subclasses reuse; there are no setters, so values come from
 * parsing the server JSON, as RegisterPresenter does with StoveGson for the link answer.
 */
package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

/**
 * Server answer to a login. AutoLoginResult and JoinResult carry the same fields; callers test
 * for those subclasses before LoginResult.
 */
public class LoginResult extends BaseResult {

    private AccountInfo account_info;
    private NoticeInfo notice_info;
    private UpdateInfo update_info;
    private String access_token;
    /**
     * Primitive, so a missing value reads 0.
     */
    private int expires_in;
    /**
     * Null, not an empty list, when the answer has no character_info_list.
     */
    private ArrayList<CharacterInfoList> character_info_list;
    private long parent_no;
    private String withdrawal_dt;

    public AccountInfo getAccount_info() { return account_info; }

    public NoticeInfo getNotice_info() { return notice_info; }

    public UpdateInfo getUpdate_info() { return update_info; }

    public String getAccess_token() { return access_token; }

    public int getExpires_in() { return expires_in; }

    public ArrayList<CharacterInfoList> getCharacter_info_list() { return character_info_list; }

    public long getParent_no() { return parent_no; }

    public String getWithdrawal_dt() { return withdrawal_dt; }
}
