/*
 * Stand-in for Google Sign-In's entry point (com.google.android.gms.auth.api.signin.GoogleSignIn).
 * No Google service is reached: the client's sign-in intent opens SignInHubActivity, which answers
 * with its activity result, and that result is read back here as the account or as the
 * ApiException of its status (12501 when the player backed out).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInHubActivity.ID)) {
            int status = data == null ? SignInHubActivity.CANCELLED : data.getIntExtra(SignInHubActivity.STATUS, SignInHubActivity.CANCELLED);
            return new Task<GoogleSignInAccount>(null, new ApiException(status));
        }
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.ID),
                data.getStringExtra(SignInHubActivity.EMAIL), data.getStringExtra(SignInHubActivity.ID_TOKEN)), null);
    }
}
