/*
 * A process-wide holder created lazily by the nested Holder class on the first getInstance call.
 * Its fields are plain, with no locking or volatile, and keep Java defaults (null or 0) until
 * ZenvovelCore.init and onApplicationCreate set them.
 */
package com.zenvovel.asdk.core.config;

import android.content.Context;

/**
 * The app's settings: ids and key from the host app, channel and server url from
 * zenvovel_config.json, and the context the SDK works with.
 */
public class AppParamsHelper {
    /**
     * onApplicationCreate replaces it with the Application, which this singleton then holds for
     * the life of the process.
     */
    private Context context;
    private int appId;
    private int subAppId;
    private String appKey;
    private int channel;
    /**
     * Paths are appended to it directly, e.g. ControlBeat adds "/sdk/control", so it should not
     * end in a slash.
     */
    private String serverUrl;

    private AppParamsHelper() {
    }

    private static final class Holder {
        private static final AppParamsHelper INSTANCE = new AppParamsHelper();
    }

    public static AppParamsHelper getInstance() {
        return Holder.INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(int subAppId) {
        this.subAppId = subAppId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
