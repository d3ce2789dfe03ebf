/*
 * Each call builds a fresh CommunityNetworkManager and turns its raw answer into one ResFromNet
 * callback, tagged with a request id. Answers that can't be parsed and network failures both go to
 * onCommonError. onErrorResponse therefore means the server answered but refused the request.
 * Token success is stored in the app's token preferences before it is reported.
 */
package com.fenvozo.stovesdk.feed.community;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenvozo.stovesdk.feed.CommunityConstant;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenResponse;
import com.fenvozo.stovesdk.feed.data.FeedAccessTokenContext;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The community's server calls for a screen, answered through ResFromNet by request id.
 * Token answers (1, 2): success gives the CommunityAccessTokenResponse (tokens stored first), a
 * failure answer the same type, a network failure the VolleyError. Media (3): success gives the
 * temp card number (String), a failure answer its JSONObject.
 */
public class CommunityNetwork {
    private static final String TAG = "CommunityNetwork";
    public static final int ISSUE_AT = 1;
    public static final int REFRESH_AT = 2;
    public static final int CREEATE_FEED_MEDIA = 3;

    private final Context mContext;
    private final ResFromNet mResFromNet;

    public CommunityNetwork(Context context, ResFromNet resFromNet) {
        mContext = context;
        mResFromNet = resFromNet;
    }

    public void issueOnlineAccessToken() {
        new CommunityNetworkManager().issueOnlineAccessToken(mContext, tokenListener(ISSUE_AT));
    }

    /**
     * The refresh token is read when the call is made, not when the answer arrives.
     */
    public void refreshOnlineAccessToken() {
        new CommunityNetworkManager().refreshOnlineAccessToken(mContext,
                CommunityAccessTokenManager.getOnlineRefreshToken(mContext), tokenListener(REFRESH_AT));
    }

    public void createFeedMedia(HashMap<String, String> params, File file) {
        new CommunityNetworkManager().createFeedMedia(mContext, params, file, new CommunityNetworkManager.CommunityNetworkManagerListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject json;
                try {
                    // A null or blank body is reported as an empty response rather than a parse
                    // failure.
                    if (response == null || TextUtils.isEmpty(response.toString())) {
                        mResFromNet.onCommonError(CREEATE_FEED_MEDIA, CommunityConstant.ERROR_EMPTY_RESPONSE);
                        return;
                    }
                    json = new JSONObject(response.toString());
                } catch (Exception e) {
                    // Any body that is not a JSON object, such as a plain-text error page, ends up
                    // here.
                    mResFromNet.onCommonError(CREEATE_FEED_MEDIA, CommunityConstant.ERROR_INVALID_RESPONSE);
                    return;
                }
                JSONObject context = json.optJSONObject("context");
                // Success needs both a return code of 0 and a context object. A missing return
                // code reads as -1, so an answer without one counts as refused.
                if (json.optInt(CommunityConstant.KEY_RETURN_CODE, -1) == 0 && context != null) {
                    // optString gives "" when temp_card_no is absent, so a success can carry an
                    // empty card number.
                    mResFromNet.onResponse(CREEATE_FEED_MEDIA, context.optString("temp_card_no"));
                } else {
                    mResFromNet.onErrorResponse(CREEATE_FEED_MEDIA, json);
                }
            }

            @Override
            public void onErrorResponse(Object error) {
                mResFromNet.onCommonError(CREEATE_FEED_MEDIA, error);
            }
        });
    }

    private CommunityNetworkManager.CommunityNetworkManagerListener tokenListener(final int reqID) {
        return new CommunityNetworkManager.CommunityNetworkManagerListener() {
            @Override
            public void onResponse(Object response) {
                CommunityAccessTokenResponse result;
                try {
                    // Gson returns null for an empty body, and that null reaches onErrorResponse
                    // below, not onCommonError.
                    result = new Gson().fromJson(response.toString(), CommunityAccessTokenResponse.class);
                } catch (Exception e) {
                    StoveLogger.e(TAG, "token response", e);
                    mResFromNet.onCommonError(reqID, CommunityConstant.ERROR_INVALID_RESPONSE);
                    return;
                }
                FeedAccessTokenContext context = result == null ? null : result.getContext();
                // All four checks must hold, so a code-0 answer without an access token still
                // counts as refused.
                if (result != null && result.getCode() == 0 && context != null && !TextUtils.isEmpty(context.getAccess_token())) {
                    // Stored where every token reader of the app looks (expiry as a time in ms).
                    StoveOnlineAccessTokenSharedPreferences.setOnlineAccessTokenInfo(mContext, new OnlineAccessTokenResult(
                            context.getAccess_token(), context.getRefresh_token(), context.getExpire_in()));
                    // The answer is reported only after it has been stored, so a listener that
                    // reads the stored token gets the new one.
                    mResFromNet.onResponse(reqID, result);
                } else {
                    mResFromNet.onErrorResponse(reqID, result);
                }
            }

            @Override
            public void onErrorResponse(Object error) {
                // Network failures are passed on as the raw error object, unchanged.
                mResFromNet.onCommonError(reqID, error);
            }
        };
    }
}
