package com.zenvovel.asdk.core.plugins.analytics.entity;

/**
 * The SDK account an account event (registration, login, logout) is about.
 */
public class SdkUserInfo {
    private String uid;

    public String getUid() {
        return uid;
    }
}
