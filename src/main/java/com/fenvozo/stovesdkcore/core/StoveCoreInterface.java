/*
 * Declares two callback shapes for an access-token refresh: one hands back only the new access
 * token, the other also the new refresh token.
 */
package com.fenvozo.stovesdkcore.core;

/**
 * Callbacks of StoveCore's access token refresh.
 */
public interface StoveCoreInterface {

    interface OnRefreshAccessTokenCallback {
        void onComplete(int returnCode, String returnMessage, String accessToken);
    }

    interface OnRefreshAccessTokenMoreCallback {
        void onComplete(int returnCode, String returnMessage, String accessToken, String refreshToken);
    }
}
