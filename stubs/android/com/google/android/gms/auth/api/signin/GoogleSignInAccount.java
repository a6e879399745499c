package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's account: the Google id and id token from the sign-in result.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    public GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    /**
     * Accounts from this stand-in do not expire.
     */
    public boolean isExpired() {
        return false;
    }
}
