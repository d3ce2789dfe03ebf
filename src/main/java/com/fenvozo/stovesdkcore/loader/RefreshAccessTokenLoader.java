/*
 * Posts a refresh_token grant to the refresh URL, with the configured client id and secret and the
 * refresh token StoveShare holds for this context. No member number is sent.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.RefreshAccessTokenResult;

/** Trades the stored refresh token for a new access token and the account info. */
public class RefreshAccessTokenLoader extends LoadTask<RefreshAccessTokenResult> {
    public RefreshAccessTokenLoader(Context context, OnLoadListener<RefreshAccessTokenResult> listener) {
        super(context, RefreshAccessTokenResult.class, listener);
        mUrl = StoveURL.STOVE_SERVER_API_AUTH_REFRESH_ACCESSTOKEN;
        param("grant_type", "refresh_token");
        param("client_id", StoveConfig.STOVE_CLIENT_ID);
        param("client_secret", StoveConfig.STOVE_CLIENT_SECRET);
        // The refresh token is read once, here, so a token stored after construction is not used
        // by this loader.
        param("refresh_token", StoveShare.getLoginRefreshToken(context));
    }
}
