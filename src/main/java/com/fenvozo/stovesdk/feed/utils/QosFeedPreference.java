package com.fenvozo.stovesdk.feed.utils;

import android.content.Context;

import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;

/** Stored feed values. */
public class QosFeedPreference {
    // The feed's access token is the stored online access token ("" when none).
    public static String getFeedAccessToken(Context context) {
        return CommunityAccessTokenManager.getOnlineAccessToken(context);
    }
}
