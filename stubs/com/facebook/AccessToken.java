/*
 * Stand-in for the Facebook SDK's access token (com.facebook.AccessToken): the token and the user
 * it was given to. The current token is kept in the app's preferences, as the SDK's token cache
 * keeps it, so a Facebook session outlasts the process; none is held before a login.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {
    private static final String CACHE = "com.facebook.AccessTokenManager.SharedPreferences";
    private final String token, userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences cache = cache();
        String token = cache == null ? null : cache.getString("token", null);
        return token == null ? null : new AccessToken(token, cache.getString("user_id", null));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        cache().edit().putString("token", accessToken.token).putString("user_id", accessToken.userId).apply();
    }

    private static SharedPreferences cache() {
        Context context = FacebookSdk.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }
}
