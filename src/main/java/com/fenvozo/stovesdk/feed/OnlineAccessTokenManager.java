/*
 * The class runs one token request through CommunityNetwork and turns whatever answer comes back
 * into an OnlineAccessTokenResult. Each request first records its api id, and every callback reads
 * that id when it builds the result. A success carries the tokens and the expiry, a refused answer
 * carries the server's code and message, and any other failure becomes 39001.
 */
package com.fenvozo.stovesdk.feed;

import android.content.Context;

import com.fenvozo.stovesdk.feed.community.CommunityNetwork;
import com.fenvozo.stovesdk.feed.community.ResFromNet;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenResponse;
import com.fenvozo.stovesdk.feed.data.FeedAccessTokenContext;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;

import org.json.JSONObject;

/**
 * Issues (api 100) or refreshes (api 101) the community's online access token and reports the
 * result through notifyOnlineAccessToken, tagged with the parameters' requestId.
 */
public class OnlineAccessTokenManager implements ResFromNet {
    private final CommunityNetwork mNetwork;
    private final String mRequestId;
    /**
     * The id is set just before each request, and the callbacks report whatever id was set last.
     */
    private int mApiId;

    public OnlineAccessTokenManager(Context context, JSONObject parameters) {
        mNetwork = new CommunityNetwork(context, this);
        // When the parameters or their requestId key are missing, the id is an empty string.
        mRequestId = parameters == null ? "" : parameters.optString("requestId");
    }

    public void issueOnlineAccessToken() {
        mApiId = 100;
        mNetwork.issueOnlineAccessToken();
    }

    public void refreshOnlineAccessToken() {
        mApiId = 101;
        mNetwork.refreshOnlineAccessToken();
    }

    @Override
    public void onResponse(int reqID, Object object) {
        // CommunityNetwork calls this only after it has seen code 0, a context and a non-empty
        // access token, so both the cast and the context hold here.
        CommunityAccessTokenResponse response = (CommunityAccessTokenResponse) object;
        FeedAccessTokenContext context = response.getContext();
        StoveNotifier.notifyOnlineAccessToken(new OnlineAccessTokenResult(mApiId, mRequestId, 0, response.getMessage(),
                context.getAccess_token(), context.getRefresh_token(), context.getExpire_in()));
    }

    @Override
    public void onErrorResponse(int reqID, Object error) {
        // Only a refused server answer has this type. A null body that Gson parsed to null fails
        // the instanceof check and becomes the network-error result.
        if (error instanceof CommunityAccessTokenResponse) {
            CommunityAccessTokenResponse response = (CommunityAccessTokenResponse) error;
            StoveNotifier.notifyOnlineAccessToken(new OnlineAccessTokenResult(mApiId, mRequestId, response.getCode(), response.getMessage()));
        } else {
            onCommonError(reqID, error);
        }
    }

    @Override
    public void onCommonError(int reqID, Object error) {
        StoveNotifier.notifyOnlineAccessToken(new OnlineAccessTokenResult(mApiId, mRequestId, 39001, "Network Error"));
    }
}
