package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In: the sign-in screen is answered by the activity result. A result
 * with EXTRA_ID (and EXTRA_ID_TOKEN) signs that account in; otherwise the sign-in fails with
 * EXTRA_STATUS_CODE, or SIGN_IN_CANCELLED when there is none. Nothing is sent anywhere.
 */
public class GoogleSignIn {
    public static final String EXTRA_ID = "googleSignIn.id";
    public static final String EXTRA_ID_TOKEN = "googleSignIn.idToken";
    public static final String EXTRA_STATUS_CODE = "googleSignIn.statusCode";

    /** The signed-in account, null after sign-out. */
    public static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        System.out.println("[GoogleSignIn] client for " + activity.getClass().getSimpleName());
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ID)) {
            lastAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN));
            System.out.println("[GoogleSignIn] signed in " + lastAccount.getId());
            return new Task<>(lastAccount, null);
        }
        int status = data == null ? GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                : data.getIntExtra(EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        System.out.println("[GoogleSignIn] sign-in failed " + status);
        return new Task<>(null, new ApiException(status));
    }
}
