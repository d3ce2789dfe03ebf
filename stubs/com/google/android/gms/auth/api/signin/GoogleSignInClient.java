/*
 * Stand-in for Google Sign-In's client (com.google.android.gms.auth.api.signin.GoogleSignInClient):
 * its sign-in intent opens the stand-in's account chooser, SignInHubActivity, with the options.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {
    private final Intent signInIntent;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        signInIntent = new Intent(context, SignInHubActivity.class).putExtra(SignInHubActivity.EMAIL, options.email);
    }

    public Intent getSignInIntent() {
        return signInIntent;
    }
}
