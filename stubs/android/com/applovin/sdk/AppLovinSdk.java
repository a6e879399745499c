package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin MAX SDK entry point: keeps the mediation provider and answers
 * initialisation on the main thread; contacts no ad network.
 */
public class AppLovinSdk {
    /** Called once the SDK is set up. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    /** True once initializeSdk has called back. */
    public static boolean initialized;

    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
        System.out.println("AppLovinSdk: mediation provider " + mediationProvider);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        System.out.println("AppLovinSdk: initializeSdk");
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            System.out.println("AppLovinSdk: initialized");
            listener.onSdkInitialized(new AppLovinSdkConfiguration(getInstance(context).mediationProvider));
        });
    }
}
