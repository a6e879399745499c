package com.zenvovel.asdk.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells front and back apart by counting started activities: the first start means the app came
 * to the front, the last stop means it went to the back.
 */
public class AppStatusHelper {
    private final Map<String, OnFrontBackListener> listeners = new ConcurrentHashMap<>();
    private Application application;
    private int startedCount;

    private AppStatusHelper() {
    }

    private static final class Holder {
        private static final AppStatusHelper INSTANCE = new AppStatusHelper();
    }

    public static AppStatusHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Registers the lifecycle callbacks once per Application; a new Application starts counting
     * from zero.
     */
    public void init(Application application) {
        if (this.application == application) {
            return;
        }
        this.application = application;
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * A listener put under an existing key replaces the earlier one.
     */
    public void putAppStatusListener(String key, OnFrontBackListener listener) {
        listeners.put(key, listener);
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (++startedCount == 1) {
                for (OnFrontBackListener listener : listeners.values()) {
                    listener.onFront();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount > 0 && --startedCount == 0) {
                for (OnFrontBackListener listener : listeners.values()) {
                    listener.onBack();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnFrontBackListener {
        void onFront();

        void onBack();
    }
}
