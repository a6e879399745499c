package com.applovin.sdk;

/** Stand-in for the configuration the AppLovin SDK hands to its init listener. */
public class AppLovinSdkConfiguration {
    /** The mediation provider in force when the SDK came up. */
    public final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }
}
