/*
 * Read-only answer with the issued access and refresh tokens; each stays null if the answer omits
 * it.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Server answer to an online-access-token issue.
 */
public class OnlineAccessTokenResponse extends BaseResult {

    private String access_token;
    private String refresh_token;

    public String getAccess_token() { return access_token; }

    public String getRefresh_token() { return refresh_token; }
}
