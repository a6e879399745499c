/*
 * Builds the tracker's three endpoint URLs by appending a fixed path to server_url. server_url is
 * read from AppParamsHelper on every call rather than kept here.
 */
package com.zenvovel.asdk.track.common;

import com.zenvovel.asdk.core.config.AppParamsHelper;

/**
 * The tracker's endpoints under the configured server_url.
 */
public class UrlHelper {

    private static String serverUrl() {
        return AppParamsHelper.getInstance().getServerUrl();
    }

    public static String reportInit() {
        return serverUrl() + "/track/init";
    }

    public static String collection() {
        return serverUrl() + "/track/collection";
    }

    public static String heartbeat() {
        return serverUrl() + "/track/heartbeat";
    }
}
