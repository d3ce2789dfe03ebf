/*
 * Read-only refresh answer with the new token pair, their lifetime and the account; expires_in
 * reads 0 and the others null when omitted.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Server answer to an access-token refresh.
 */
public class RefreshAccessTokenResult extends BaseResult {

    private String access_token;
    private String refresh_token;
    private int expires_in;
    private AccountInfo account_info;

    public String getAccess_token() { return access_token; }

    public String getRefresh_token() { return refresh_token; }

    public int getExpires_in() { return expires_in; }

    public AccountInfo getAccount_info() { return account_info; }
}
