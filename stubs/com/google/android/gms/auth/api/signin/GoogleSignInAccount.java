/*
 * Stand-in for a signed-in Google account (com.google.android.gms.auth.api.signin.GoogleSignInAccount):
 * its id, the e-mail when the options asked for it (else null) and the sign-in's ID token.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id, email, idToken;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
