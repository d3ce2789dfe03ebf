package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;

/**
 * Issues an online access token for the logged-in member. A successful answer is stored in
 * StoveOnlineAccessTokenSharedPreferences before the listener hears of it, since callers read the
 * token from there.
 */
public class IssueOnlineAccessTokenLoader extends LoadTask<OnlineAccessTokenResponse> {
    public IssueOnlineAccessTokenLoader(Context context, OnLoadListener<OnlineAccessTokenResponse> listener) {
        super(context, OnlineAccessTokenResponse.class, listener);
        mUrl = String.format(StoveURL.STOVE_SERVER_ISSUE_ONLINE_ACCESSTOKEN_URL, Stove.getMemberNo());
        param("mobile_access_token", mAuthorization);
    }

    @Override
    protected void onLoaded(OnlineAccessTokenResponse result) {
        if (result != null && result.getReturn_code() == 0) {
            StoveOnlineAccessTokenSharedPreferences.setOnlineAccessToken(mContext, result);
        }
    }
}
