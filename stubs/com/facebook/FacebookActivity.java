/*
 * Stand-in for the Facebook SDK's activity (com.facebook.FacebookActivity), which shows the login
 * and the share, invite and game request dialogs. It shows nothing and answers at once, as the
 * player who goes through them: a login gets the Facebook user made once for this device (kept in
 * the app's preferences) and a fresh token; a dialog is sent.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String USER_ID = "user_id", TOKEN = "token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("facebook_standin", MODE_PRIVATE);
        String userId = pref.getString(USER_ID, null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + (new Random().nextLong() & 0xFFFFFFFFFFFL));
            pref.edit().putString(USER_ID, userId).apply();
        }
        setResult(RESULT_OK, new Intent().putExtra(USER_ID, userId).putExtra(TOKEN, UUID.randomUUID().toString().replace("-", "")));
        finish();
    }
}
