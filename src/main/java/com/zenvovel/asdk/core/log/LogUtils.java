package com.zenvovel.asdk.core.log;

import android.util.Log;

/**
 * Log output of the analytics SDK, all under one tag.
 */
public class LogUtils {
    private static final String TAG = "ZenvovelSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Error line prefixed with the caller's class, method and line, e.g. "[EventReporter.handleEvent:120] msg".
     */
    public static void printE(String msg) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        Log.e(TAG, "[" + className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName()
                + ":" + caller.getLineNumber() + "] " + msg);
    }
}
