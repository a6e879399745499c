package com.zenvovel.asdk.core.plugins.analytics.entity;

import java.util.Map;

/**
 * One event the game reports: its id and type (e.g. "enter_game"), the role it is about and its
 * params.
 */
public class EventData {
    private final String eventId;
    private final String eventType;
    private RoleInfo roleInfo;
    private Map<String, Object> eventParams;

    public EventData(String eventId, String eventType) {
        this.eventId = eventId;
        this.eventType = eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public Map<String, Object> getEventParams() {
        return eventParams;
    }

    public void setEventParams(Map<String, Object> eventParams) {
        this.eventParams = eventParams;
    }
}
