/*
 * Builds each tracked event as a flat map. Every public method names one event type and hands wrap
 * an optional entity. wrap adds a fresh random event_id, the current time in milliseconds, and the
 * app, sub-app, device and install ids as they read at call time. The entity object itself goes
 * under "data", so its field names become JSON keys only when the map is serialized. The events
 * without an entity (activeEvent, start) have no "data" key at all.
 */
package com.zenvovel.asdk.track.common;

import com.zenvovel.asdk.ZenvovelExtend;
import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.track.entity.game.AchievementUnlocked;
import com.zenvovel.asdk.track.entity.game.PayInfo;
import com.zenvovel.asdk.track.entity.game.RoleInfo;
import com.zenvovel.asdk.track.entity.game.TutorialCompleted;
import com.zenvovel.asdk.track.entity.game.UserDefinedEvent;
import com.zenvovel.asdk.track.entity.sdk.SdkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Builds the event maps the reporter sends: the common fields, plus the entity under "data".
 */
public class EventWrapper {

    /**
     * Each call makes a new UUID and reads the clock again, so building the same entity twice
     * gives two events with different event_id and event_time. The ids are fetched from
     * AppParamsHelper and ZenvovelExtend at this moment, so an event built before they are set
     * carries whatever those return then.
     */
    private static Map<String, Object> wrap(String eventType, Object data) {
        Map<String, Object> event = new HashMap<>();
        event.put("event_id", UUID.randomUUID().toString());
        event.put("event_type", eventType);
        event.put("event_time", System.currentTimeMillis());
        event.put("app_id", AppParamsHelper.getInstance().getAppId());
        event.put("sub_app_id", AppParamsHelper.getInstance().getSubAppId());
        event.put("device_id", ZenvovelExtend.getDeviceId());
        event.put("install_id", ZenvovelExtend.getInstallId());
        // A null data leaves the key absent rather than mapped to null; activeEvent, for example,
        // gives a map of exactly seven entries.
        if (data != null) {
            event.put("data", data);
        }
        return event;
    }

    public static Map<String, Object> activeEvent() {
        return wrap("sdk_activate", null);
    }

    public static Map<String, Object> start() {
        return wrap("sdk_start", null);
    }

    public static Map<String, Object> sdkRegistration(SdkInfo sdkInfo) {
        return wrap("sdk_register", sdkInfo);
    }

    public static Map<String, Object> sdkLogin(SdkInfo sdkInfo) {
        return wrap("sdk_login", sdkInfo);
    }

    /**
     * The register, enter-game and level-up events all carry a RoleInfo of the same shape; only
     * event_type tells them apart.
     */
    public static Map<String, Object> gameRegistrationEvent(RoleInfo roleInfo) {
        return wrap("game_register", roleInfo);
    }

    public static Map<String, Object> enterGameEvent(RoleInfo roleInfo) {
        return wrap("enter_game", roleInfo);
    }

    public static Map<String, Object> levelUp(RoleInfo roleInfo) {
        return wrap("role_level_up", roleInfo);
    }

    public static Map<String, Object> tutorialCompleted(TutorialCompleted tutorialCompleted) {
        return wrap("tutorial_completed", tutorialCompleted);
    }

    public static Map<String, Object> achievementUnlock(AchievementUnlocked achievementUnlocked) {
        return wrap("achievement_unlock", achievementUnlocked);
    }

    /**
     * Pay request and pay success share the type; the data's pay_stage (1 or 2) tells them apart.
     */
    public static Map<String, Object> payEvent(PayInfo payInfo) {
        return wrap("pay", payInfo);
    }

    public static Map<String, Object> userDefined(UserDefinedEvent userDefinedEvent) {
        return wrap("user_defined", userDefinedEvent);
    }
}
