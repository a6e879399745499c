package com.zenvovel.asdk.track.entity.sdk;

/**
 * The account of an SDK registration or login.
 */
public class SdkInfo {
    private String sdk_uid;

    public SdkInfo(String sdkUid) {
        sdk_uid = sdkUid;
    }
}
