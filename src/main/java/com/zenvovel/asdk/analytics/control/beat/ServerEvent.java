package com.zenvovel.asdk.analytics.control.beat;

import java.util.Map;

/**
 * One event the data server hands out for a platform: the action (1 activate, 2 registration,
 * 3 purchase) and its data.
 */
public class ServerEvent {
    private final int action;
    private final Map<String, Object> data;

    public ServerEvent(int action, Map<String, Object> data) {
        this.action = action;
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
