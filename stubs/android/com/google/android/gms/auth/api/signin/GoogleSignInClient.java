package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's client: hands out the sign-in screen's intent and signs out.
 */
public class GoogleSignInClient {
    /** Action of the sign-in intent; a test answers it with receiveResult. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        System.out.println("[GoogleSignIn] sign-in intent for client id " + (options == null ? null : options.serverClientId));
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Forgets the last signed-in account; the task is already complete.
     */
    public Task<Void> signOut() {
        System.out.println("[GoogleSignIn] sign out");
        GoogleSignIn.lastAccount = null;
        return new Task<>(null, null);
    }
}
