package com.zenvovel.asdk.analytics.control.beat;

import java.util.Map;

/**
 * One event the data server hands out for a platform: the action (1 activate, 2 registration,
 * 3 purchase) and its data.
 */
public class ServerEvent {
    private final int platform;
    private final int action;
    private final Map<String, Object> data;

    public ServerEvent(int platform, int action, Map<String, Object> data) {
        this.platform = platform;
        this.action = action;
        this.data = data;
    }

    public int getPlatform() {
        return platform;
    }

    public int getAction() {
        return action;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
