package com.zenvovel.asdk.track.entity.game;

import java.util.Map;

/**
 * An event the game or SDK names itself, with free-form params and the role when the game gave one.
 */
public class UserDefinedEvent {
    private String event_key;
    private String event_name;
    private Map<String, Object> params;
    private RoleInfo role_info;

    public UserDefinedEvent(String eventKey, String eventName) {
        event_key = eventKey;
        event_name = eventName;
    }

    public void setUserDefinedParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        role_info = roleInfo;
    }
}
