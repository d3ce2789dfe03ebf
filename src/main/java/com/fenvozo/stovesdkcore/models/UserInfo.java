package com.fenvozo.stovesdkcore.models;

import java.io.Serializable;

/**
 * Account e-mail and id for a join; Serializable so it can sit in the "stove_user_info" argument.
 */
public class UserInfo implements Serializable {

    private String email;
    private String account_id;

    public String getEmail() { return email; }

    public String getAccount_id() { return account_id; }
}
