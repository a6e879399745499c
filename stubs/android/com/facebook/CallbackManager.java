package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook callback manager: holds one result handler per request code and hands
 * each activity result to the handler of its code.
 */
public class CallbackManager {
    /** Result extra with an error message: the result is then an error, whatever its code. */
    public static final String EXTRA_ERROR = "com.facebook.extra.ERROR";

    /** Creates callback managers. */
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Handles the activity result of one request code. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * Turns an activity result into onSuccess (RESULT_OK), onError (EXTRA_ERROR present) or
     * onCancel (anything else) of a FacebookCallback.
     */
    public abstract static class ResultCallback<T> implements Callback {
        private final FacebookCallback<T> callback;

        protected ResultCallback(FacebookCallback<T> callback) {
            this.callback = callback;
        }

        /** The success value built from the result data. */
        protected abstract T result(Intent data);

        @Override
        public boolean onActivityResult(int resultCode, Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result(data));
            } else {
                callback.onCancel();
            }
            return true;
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /** A later handler for the same code replaces the earlier one. */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** Returns whether a handler took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        System.out.println("CallbackManager: result " + requestCode + " code " + resultCode);
        return callback.onActivityResult(resultCode, data);
    }
}
