/*
 * Persists the online access token, refresh token, the member number the tokens were issued for,
 * an expiry time and the last token-request time in one private SharedPreferences file. Every
 * method opens that same file on each call, so they share state only through the stored keys.
 * Writes go through apply(), which updates the in-memory values at once and saves to disk in the
 * background. The refresh-token getter reads the stored member number back, so a token saved under
 * one member is withheld once Stove.getMemberNo() reports another.
 */
package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;

import java.util.Date;

public class StoveOnlineAccessTokenSharedPreferences {
    private static final String COMMNUNITY_TOKEN_SHARED_PREFERENCE = "COMMNUNITY_TOKEN_SHARED_PREFERENCE";
    private static final String ONLINE_ACCESS_TOKEN = "ONLINE_ACCESS_TOKEN";
    private static final String ONLINE_REFRESH_TOKEN = "ONLINE_REFRESH_TOKEN";
    private static final String ONLINE_ACCESS_TOKEN_EXPIRE_IN = "ONLINE_ACCESS_TOKEN_EXPIRE_IN";
    private static final String ISSUE_MEMBER_NO = "ISSUE_MEMBER_NO";
    private static final String LAST_REQUEST_OAT = "LAST_REQUEST_OAT";

    /**
     * Minimum gap, in milliseconds, between token requests as judged by isOverTimeResquestOAT.
     */
    private static final int MAX_OAT_VALIDATE_TIME = 5000;

    /**
     * Does nothing unless both tokens are non-empty, so a partial response cannot overwrite a
     * stored pair with one half blank. It tags the pair with the current member number.
     */
    public static void setOnlineAccessToken(Context context, OnlineAccessTokenResponse response) {
        if (response == null || TextUtils.isEmpty(response.getAccess_token()) || TextUtils.isEmpty(response.getRefresh_token())) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ONLINE_ACCESS_TOKEN, response.getAccess_token());
        editor.putString(ONLINE_REFRESH_TOKEN, response.getRefresh_token());
        editor.putLong(ISSUE_MEMBER_NO, Stove.getMemberNo());
        editor.apply();
    }

    /**
     * Returns null only for a null context. It returns an empty string when no token has been
     * stored.
     */
    public static String getOnlineAccessToken(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        String result = sharedPreferences.getString(ONLINE_ACCESS_TOKEN, "");
        return result;
    }

    // Returns the refresh token only if it was issued for the currently logged-in member.
    public static String getOnlineRefreshToken(Context context) {
        // A null context yields null, the same result as a member mismatch.
        if (context == null) {
            return null;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        String result = null;
        long currentMemberNo = Stove.getMemberNo();
        // The default of -1 means no member was ever recorded. The check below then fails, so a
        // missing or non-positive number also yields null.
        long sharedPrefsMemberNo = sharedPreferences.getLong(ISSUE_MEMBER_NO, -1);
        if (sharedPrefsMemberNo > 0 && sharedPrefsMemberNo == currentMemberNo) {
            result = sharedPreferences.getString(ONLINE_REFRESH_TOKEN, "");
        }
        return result;
    }

    /**
     * Unlike the response overload, this stores the value without any emptiness check and leaves
     * the refresh token and member number untouched.
     */
    public static void setOnlineAccessToken(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ONLINE_ACCESS_TOKEN, value);
        editor.apply();
    }

    public static void setOnlineAccessTokenExpireIn(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ONLINE_ACCESS_TOKEN_EXPIRE_IN, value);
        editor.apply();
    }

    /**
     * Decides whether enough time has passed to request a token again. For example, last request
     * at 10,000 and now 16,000 gives a gap of 6,000, which is over 5,000, so it returns true.
     */
    public static boolean isOverTimeResquestOAT(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        long lastTime = sharedPreferences.getLong(LAST_REQUEST_OAT, 0);
        // A stored 0 means unset, either never written or reset by initLastTimeResquestOAT, so a
        // request is always allowed. A negative stored time blocks it.
        if (lastTime == 0) {
            return true;
        } else if (lastTime < 0) {
            return false;
        } else {
            Date date = new Date();
            long currentTime = date.getTime();
            if (currentTime - lastTime > MAX_OAT_VALIDATE_TIME) {
                return true;
            }
            return false;
        }
    }

    /**
     * Records the current wall-clock time, which starts the 5-second window checked above.
     */
    public static void setLastTimeResquestOAT(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Date date = new Date();
        editor.putLong(LAST_REQUEST_OAT, date.getTime());
        editor.apply();
    }

    /**
     * Writing 0 makes the next isOverTimeResquestOAT call return true right away.
     */
    public static void initLastTimeResquestOAT(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(LAST_REQUEST_OAT, 0);
        editor.apply();
    }

    /**
     * Empty values are ignored. A stored refresh token is always re-tagged with the current member
     * so getOnlineRefreshToken will return it.
     */
    public static void setOnlineRefreshToken(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ONLINE_REFRESH_TOKEN, value);
        editor.putLong(ISSUE_MEMBER_NO, Stove.getMemberNo());
        editor.apply();
    }

    /**
     * Clears every key in this file, including the last request time, so isOverTimeResquestOAT
     * returns true afterward.
     */
    public static void removeAllToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static void setOnlineAccessTokenInfo(Context context, OnlineAccessTokenResult info) {
        if (info == null || TextUtils.isEmpty(info.getAccess_token()) || TextUtils.isEmpty(info.getRefresh_token())) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ONLINE_ACCESS_TOKEN, info.getAccess_token());
        editor.putString(ONLINE_REFRESH_TOKEN, info.getRefresh_token());
        editor.putLong(ISSUE_MEMBER_NO, Stove.getMemberNo());
        // Converts the relative lifetime in seconds into an absolute epoch-millisecond deadline.
        // For example, an expire_in of 3600 stored at time T gives T + 3,600,000. The 1000L
        // multiplier forces long arithmetic.
        long expireTime = System.currentTimeMillis() + (info.getExpire_in() * 1000L);
        editor.putLong(ONLINE_ACCESS_TOKEN_EXPIRE_IN, expireTime);
        editor.apply();
    }

    /**
     * Returns the raw stored values, with "" for missing tokens and -1 for missing numbers. It
     * does no member-number check, unlike getOnlineRefreshToken.
     */
    public static OnlineAccessTokenResult getOnlineAccessTokenInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        String access_token = sharedPreferences.getString(ONLINE_ACCESS_TOKEN, "");
        String refresh_token = sharedPreferences.getString(ONLINE_REFRESH_TOKEN, "");
        long expire_in = sharedPreferences.getLong(ONLINE_ACCESS_TOKEN_EXPIRE_IN, -1);
        long issue_member_no = sharedPreferences.getLong(ISSUE_MEMBER_NO, -1);
        OnlineAccessTokenResult onlineAccessTokenResult = new OnlineAccessTokenResult(access_token, refresh_token, expire_in, issue_member_no);
        return onlineAccessTokenResult;
    }
}
