package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.LogoutResult;

/** Ends the session of the logged-in member: its access token and the stored refresh token. */
public class LogoutLoader extends LoadTask<LogoutResult> {
    public LogoutLoader(Context context, OnLoadListener<LogoutResult> listener) {
        super(context, LogoutResult.class, listener);
        mUrl = StoveURL.STOVE_SERVER_API_AUTH_LOGOUT;
        param("member_no", Stove.getMemberNo());
        param("refresh_token", StoveShare.getLoginRefreshToken(context));
    }
}
