/*
 * Static adapters called per event. Each reads one EventData or SdkUserInfo and builds the
 * matching tracker entity, pulling ids out of the loosely typed event params by fixed keys through
 * MapWrapper. The SDK uid lives in a static volatile field set by setSdkUid and is stamped into
 * every RoleInfo built afterwards. Role-bearing entities built before any setSdkUid therefore
 * carry a null sdk_uid.
 */
package com.zenvovel.asdk.trackersdk.zenvovel;

import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkUserInfo;
import com.zenvovel.asdk.core.util.MapWrapper;
import com.zenvovel.asdk.track.entity.game.AchievementUnlocked;
import com.zenvovel.asdk.track.entity.game.PayInfo;
import com.zenvovel.asdk.track.entity.game.RoleInfo;
import com.zenvovel.asdk.track.entity.game.TutorialCompleted;
import com.zenvovel.asdk.track.entity.game.UserDefinedEvent;
import com.zenvovel.asdk.track.entity.sdk.SdkInfo;

import java.util.Map;

/**
 * Turns the host SDK's event entities into the tracker's entities. Role info carries the SDK uid
 * of the last login.
 */
public class TrackerInfoUtils {
    /**
     * Shared across threads. Each getRoleInfo reads the current value, so a later setSdkUid
     * changes only the roles built after it.
     */
    private static volatile String sdkUid;

    public static void setSdkUid(String uid) {
        sdkUid = uid;
    }

    public static SdkInfo getSdkInfo(SdkUserInfo sdkUserInfo) {
        // Uses the uid of the SdkUserInfo passed in, not the stored sdkUid.
        return new SdkInfo(sdkUserInfo.getUid());
    }

    public static RoleInfo getRoleInfo(EventData eventData) {
        return new RoleInfo(eventData.getRoleInfo(), sdkUid);
    }

    /**
     * Guide and module ids from the params "completedId" and "completedSubId".
     */
    public static TutorialCompleted getTutorialCompleted(EventData eventData) {
        Map<String, Object> params = eventData.getEventParams();
        // A missing key or null params gives null ids rather than an error, because getStr returns
        // null in both cases.
        return new TutorialCompleted(MapWrapper.getStr("completedId", params), MapWrapper.getStr("completedSubId", params));
    }

    public static AchievementUnlocked getAchievementUnlocked(EventData eventData) {
        // Builds a new RoleInfo, so the achievement carries this event's role together with the
        // stored uid.
        return new AchievementUnlocked(MapWrapper.getStr("achievementId", eventData.getEventParams()), getRoleInfo(eventData));
    }

    public static PayInfo getPayInfo(EventData eventData) {
        // pay_stage is not set here, so it stays 0 until setPayStage is called on the result.
        return new PayInfo(eventData.getEventParams(), getRoleInfo(eventData));
    }

    public static UserDefinedEvent getUserDefinedEvent(EventData eventData) {
        // The event's id becomes event_key and its type becomes event_name.
        UserDefinedEvent userDefinedEvent = new UserDefinedEvent(eventData.getEventId(), eventData.getEventType());
        userDefinedEvent.setUserDefinedParams(eventData.getEventParams());
        // Unlike the other builders, this one attaches a role only when the event has one. Without
        // one, role_info stays null instead of becoming a RoleInfo that holds only sdk_uid.
        if (eventData.getRoleInfo() != null) {
            userDefinedEvent.setRoleInfo(getRoleInfo(eventData));
        }
        return userDefinedEvent;
    }
}
