/*
 * Stand-in for Google Sign-In's account chooser (com.google.android.gms.auth.api.signin.internal.
 * SignInHubActivity). It shows nothing and answers at once, as a player who picks this device's
 * Google account: the account is made once for this device (kept in the app's preferences) and
 * each sign-in gets a fresh ID token. Only a test's own cancelNext() makes the next sign-in end
 * as a player who backs out (status 12501, SIGN_IN_CANCELLED).
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final String ID = "id", EMAIL = "email", ID_TOKEN = "id_token", STATUS = "status";
    public static final int CANCELLED = 12501;
    private static boolean cancelNext;

    /** Stand-in only: the next sign-in ends as the player backing out of the chooser. */
    public static void cancelNext() {
        cancelNext = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        if (cancelNext) {
            cancelNext = false;
            setResult(RESULT_CANCELED, answer.putExtra(STATUS, CANCELLED));
        } else {
            SharedPreferences pref = getSharedPreferences("google_signin_standin", MODE_PRIVATE);
            String id = pref.getString(ID, null);
            if (id == null) {
                id = String.valueOf(100000000000000000L + (new Random().nextLong() & 0xFFFFFFFFFFFFFL));
                pref.edit().putString(ID, id).apply();
            }
            answer.putExtra(ID, id).putExtra(ID_TOKEN, UUID.randomUUID().toString());
            if (getIntent().getBooleanExtra(EMAIL, false)) {
                answer.putExtra(EMAIL, "player" + id + "@gmail.com");
            }
            setResult(RESULT_OK, answer);
        }
        finish();
    }
}
