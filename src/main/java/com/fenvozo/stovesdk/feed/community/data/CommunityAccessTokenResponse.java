/*
 * Gson target for the answer to an online access token issue or refresh. return_code and
 * return_message map onto code and message, and context holds the token, the refresh token and the
 * lifetime.
 */
package com.fenvozo.stovesdk.feed.community.data;

import com.google.gson.annotations.SerializedName;
import com.fenvozo.stovesdk.feed.data.FeedAccessTokenContext;

/** The online access token issue / refresh answer. */
public class CommunityAccessTokenResponse {
    @SerializedName("return_code")
    private int code;
    @SerializedName("return_message")
    private String message;
    private FeedAccessTokenContext context;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public FeedAccessTokenContext getContext() {
        return context;
    }
}
