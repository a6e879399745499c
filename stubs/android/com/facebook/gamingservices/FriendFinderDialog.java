package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/**
 * Stand-in for the Facebook friend finder: show starts the friend finder screen for result; the
 * result comes back through the registered CallbackManager.
 */
public class FriendFinderDialog {
    public static final int REQUEST_CODE = 64215;
    public static final String ACTION_FRIEND_FINDER = "com.facebook.action.FRIEND_FINDER";

    /** The result of a completed friend finder; it carries nothing the app reads. */
    public static class Result {
    }

    private final Activity activity;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback<Result>(callback) {
            @Override
            protected Result result(Intent data) {
                return new Result();
            }
        });
    }

    public void show() {
        System.out.println("FriendFinderDialog: friend finder screen");
        activity.startActivityForResult(new Intent(ACTION_FRIEND_FINDER), REQUEST_CODE);
    }
}
