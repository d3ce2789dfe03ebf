/*
 * Persists community login state in one private SharedPreferences file: an online access token
 * with its expiry string, a refresh token tagged with the member number that was current when it
 * was saved, and the time of the last online access token request. The two token getters that read
 * this file return null without a Context. The refresh-token getter also returns null when the
 * saved member differs from the current one. The timestamp methods form a throttle:
 * setLastTimeRequestOAT records now, isOverTimeRequestOAT reports true once more than five seconds
 * have passed, and initLastTimeResquestOAT writes 0, which the check treats as no record.
 */
package com.fenvozo.stovesdk.feed.community.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvozo.stovesdk.feed.data.FeedAccessTokenContext;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdkcore.data.Stove;

import java.util.Date;

public class CommunityAccessTokenManager {
    private static final int MAX_OAT_VALIDATE_TIME = 5 * 1000;

    private static final String LAST_REQUEST_OAT = "LAST_REQUEST_OAT";
    private static final String ONLINE_ACCESS_TOKEN = "ONLINE_ACCESS_TOKEN";
    private static final String ONLINE_ACCESS_TOKEN_EXPIRE_IN = "ONLINE_ACCESS_TOKEN_EXPIRE_IN";
    private static final String ONLINE_REFRESH_TOKEN = "ONLINE_REFRESH_TOKEN";
    private static final String ISSUE_MEMBER_NO = "ISSUE_MEMBER_NO";
    private static final String COMMNUNITY_TOKEN_SHARED_PREFERENCE = "COMMNUNITY_TOKEN_SHARED_PREFERENCE";


    /**
     * Stores the given string under the refresh-token key together with the current member number,
     * which the getter later compares against.
     */
    public static void setOnlineRefreshToken(Context context, String accessToken) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ONLINE_REFRESH_TOKEN, accessToken);
        editor.putLong(ISSUE_MEMBER_NO, Stove.getMemberNo());
        editor.apply();
    }
    /**
     * Clears every key, including the member number and the request timestamp, so afterwards the
     * refresh-token getter returns null and the throttle check returns true.
     */
    public static void removeAllToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static String getOnlineRefreshToken(Context context) {
        String onlineRefreshToken = null;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                long currentMemberNo = Stove.getMemberNo();
                long issueMemberNo = -1L;

                issueMemberNo = sharedPreferences.getLong(ISSUE_MEMBER_NO, issueMemberNo);

                // A missing member number reads as -1 and fails the positive check. Example: saved
                // 1234 with current 1234 returns the token, or an empty string if none is stored;
                // saved 1234 with current 5678 returns null.
                if (issueMemberNo > 0 && issueMemberNo == currentMemberNo) {
                    onlineRefreshToken = sharedPreferences.getString(ONLINE_REFRESH_TOKEN, "");
                }
            }
        }

        return onlineRefreshToken;
    }

    public static String getMobileAccessToken(Context context) {
        return Stove.getAccessToken(context);
    }

    /**
     * Writes nothing unless the object is non-null, both tokens are non-empty and expire_in is
     * zero or more; the refresh token is checked but not stored here.
     */
    public static void setOnlineAccessToken(Context context, FeedAccessTokenContext accessTokenObject) {
        if (accessTokenObject != null
            && !QosFeedUtils.isEmptyOrNullString(accessTokenObject.getAccess_token()) &&
            !QosFeedUtils.isEmptyOrNullString(accessTokenObject.getRefresh_token()) &&
            accessTokenObject.getExpire_in() >= 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ONLINE_ACCESS_TOKEN, accessTokenObject.getAccess_token());
            editor.putString(ONLINE_ACCESS_TOKEN_EXPIRE_IN, accessTokenObject.getExpireToDateString());
            editor.apply();
        }
    }

    /**
     * Returns an empty string when no token was saved; no expiry check is made here.
     */
    public static String getOnlineAccessToken(Context context) {
        String onlineAccessToken = null;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);

            if (sharedPreferences != null) {
                onlineAccessToken = sharedPreferences.getString(ONLINE_ACCESS_TOKEN, "");
            }
        }

        return onlineAccessToken;
    }


    /**
     * 5초 이내 같은 요청이 여러번 왓을경우 방어하기위함
     */
    public static boolean isOverTimeRequestOAT(Context context) {

        boolean result = true;

        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        long initTime = 0;
        // A missing key reads back as 0, the same value initLastTimeResquestOAT writes.
        long oat = sharedPreferences.getLong(LAST_REQUEST_OAT, initTime);

        if (oat == initTime) {
            //key가 없는경우.
            return true;
        }

        if (oat < 0) {
            result = false;
        } else {
            Date current = new Date();
            Date startTime = new Date(oat);
            // Example: last request at T, now T+3000 gives false and T+6000 gives true; exactly
            // T+5000 still gives false, as does a clock set back before T.
            if (current.getTime() - startTime.getTime() > MAX_OAT_VALIDATE_TIME) {
                return true;
            }
            result = false;
        }
        return result;
    }
    public static void setLastTimeRequestOAT(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Date time = new Date();
        long lastRequestTime = time.getTime();
        editor.putLong(LAST_REQUEST_OAT, lastRequestTime).apply();
    }
    public static void initLastTimeResquestOAT(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long lastRequestTime = 0;
        editor.putLong(LAST_REQUEST_OAT, lastRequestTime).apply();
    }
}
