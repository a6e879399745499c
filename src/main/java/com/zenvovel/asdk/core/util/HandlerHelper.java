package com.zenvovel.asdk.core.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background HandlerThread for the SDK's network and event work; tasks run one at a time in
 * the order they were posted.
 */
public class HandlerHelper {
    private final Handler backgroundHandler;

    private HandlerHelper() {
        HandlerThread thread = new HandlerThread("zenvovel-asdk-background");
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
    }

    private static final class Holder {
        private static final HandlerHelper INSTANCE = new HandlerHelper();
    }

    public static HandlerHelper getInstance() {
        return Holder.INSTANCE;
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }
}
