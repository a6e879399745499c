package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Facebook login manager: login starts the login screen for result; the result
 * (user id and token extras) comes back through each CallbackManager the login callback was
 * registered with, and a success makes that token the current one.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.action.LOGIN";
    /** Login intent extra: the permissions asked for (string array list). */
    public static final String EXTRA_PERMISSIONS = "com.facebook.extra.PERMISSIONS";
    /** Result extras of a successful login. */
    public static final String EXTRA_USER_ID = "com.facebook.extra.USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.extra.TOKEN";
    /** Result extra of a failed login (same key as every Facebook screen). */
    public static final String EXTRA_ERROR = CallbackManager.EXTRA_ERROR;
    /** How long a new token lasts. */
    public static final long TOKEN_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(60);

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback<LoginResult>(callback) {
            @Override
            protected LoginResult result(Intent data) {
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID),
                        new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS));
                AccessToken.setCurrentAccessToken(token);
                return new LoginResult(token);
            }
        });
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        logInWithReadPermissions(activity, permissions);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        System.out.println("LoginManager: login screen " + permissions);
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
