package com.zenvovel.asdk.track.tracker;

import android.text.TextUtils;

import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.msa.MiitHelper;
import com.zenvovel.asdk.core.msa.MsaCallback;
import com.zenvovel.asdk.core.msa.MsaIds;
import com.zenvovel.asdk.core.util.AppMsgHelper;
import com.zenvovel.asdk.core.util.HandlerHelper;
import com.zenvovel.asdk.track.ZenvovelTracker;
import com.zenvovel.asdk.track.common.EventWrapper;
import com.zenvovel.asdk.track.entity.game.AchievementUnlocked;
import com.zenvovel.asdk.track.entity.game.PayInfo;
import com.zenvovel.asdk.track.entity.game.RoleInfo;
import com.zenvovel.asdk.track.entity.game.TutorialCompleted;
import com.zenvovel.asdk.track.entity.game.UserDefinedEvent;
import com.zenvovel.asdk.track.entity.sdk.SdkInfo;
import com.zenvovel.asdk.track.heartbeat.TrackerHeartbeat;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry points for game events. Events reported with true are sent at once. Events reported
 * with false are buffered until a real-time event arrives or 30 are waiting.
 */
public class GameTracker {

    /**
     * Returns early if already activated. Otherwise it waits for the MSA id callback and reports
     * activation whether or not the OAID is empty.
     */
    public static void onActive() {
        if (ZenvovelTracker.getInstance().isActivated()) {
            return;
        }
        MiitHelper.getInstance().registerMsaCallback(new MsaCallback() {
            @Override
            public void onSupport(MsaIds ids) {
                String oaid = ids.getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    LogUtils.d("onActive init:oaid:" + oaid);
                } else {
                    LogUtils.e("onActive init,oaid is empty");
                }
                reportActive();
            }
        });
    }

    private static void reportActive() {
        HandlerHelper.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checks again on the background thread, since several onActive calls can register
                // callbacks before activation is recorded.
                if (ZenvovelTracker.getInstance().isActivated()) {
                    return;
                }
                LogUtils.d("reportActive");
                EventReporter.instance().report(EventWrapper.activeEvent(), true);
                // Queued after the activation event. The reporter's single worker thread therefore
                // handles device info after sdk_activate.
                reportDeviceInfo();
            }
        });
    }


    private static void reportPackageList() {
        UserDefinedEvent userDefinedEvent = new UserDefinedEvent("plist", "plist");
        Map<String, Object> userDefinedParam = new HashMap<>();
        userDefinedParam.put("plist", AppMsgHelper.getInstance().getPlist());
        userDefinedParam.put("version", "v2");
        userDefinedEvent.setUserDefinedParams(userDefinedParam);
        EventReporter.instance().report(EventWrapper.userDefined(userDefinedEvent), true);
    }

    private static void reportDeviceInfo() {
        UserDefinedEvent userDefinedEvent = new UserDefinedEvent("device_info", "device_info");
        Map<String, Object> userDefinedParam = new HashMap<>();
        userDefinedParam.put("device_info", AppMsgHelper.getInstance().getDeviceInfo());
        userDefinedEvent.setUserDefinedParams(userDefinedParam);
        EventReporter.instance().report(EventWrapper.userDefined(userDefinedEvent), true);
    }

    /**
     * Does not check activation. If activation has not happened yet, EventReporter stores the
     * start event in the database.
     */
    public static void onStart() {
        MiitHelper.getInstance().registerMsaCallback(new MsaCallback() {
            @Override
            public void onSupport(MsaIds ids) {
                String oaid = ids.getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    LogUtils.d("onStart init:oaid:" + oaid);
                } else {
                    LogUtils.e("onStart init,oaid is empty");
                }
                reportStart();
            }
        });
    }

    private static void reportStart() {
        HandlerHelper.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                EventReporter.instance().report(EventWrapper.start(), true);
            }
        });
    }


    public static void onSdkRegistration(SdkInfo sdkInfo) {
        EventReporter.instance().report(EventWrapper.sdkRegistration(sdkInfo), true);
    }


    public static void onSdkLogin(SdkInfo sdkInfo) {
        EventReporter.instance().report(EventWrapper.sdkLogin(sdkInfo), true);
    }


    public static void onGameRegistration(RoleInfo roleInfo) {
        EventReporter.instance().report(EventWrapper.gameRegistrationEvent(roleInfo), true);
    }


    public static void onEnterGame(RoleInfo roleInfo) {
        // Role info is handed to the heartbeat before the enter-game event is queued.
        TrackerHeartbeat.getInstance().setRoleInfo(roleInfo);
        EventReporter.instance().report(EventWrapper.enterGameEvent(roleInfo), true);
    }


    public static void onLevelUp(RoleInfo roleInfo) {
        EventReporter.instance().report(EventWrapper.levelUp(roleInfo), false);
    }


    public static void onTutorialCompleted(TutorialCompleted tutorialCompleted) {
        EventReporter.instance().report(EventWrapper.tutorialCompleted(tutorialCompleted), false);
    }

    public static void onAchievementUnlock(AchievementUnlocked achievementUnlocked) {
        EventReporter.instance().report(EventWrapper.achievementUnlock(achievementUnlocked), false);
    }


    public static void onPayRequest(PayInfo payInfo) {
        // Sets the stage on the caller's object: 1 for request here, 2 for success in
        // onPaySuccess.
        payInfo.setPayStage(1);
        EventReporter.instance().report(EventWrapper.payEvent(payInfo), true);
    }


    public static void onPaySuccess(PayInfo payInfo) {
        payInfo.setPayStage(2);
        EventReporter.instance().report(EventWrapper.payEvent(payInfo), true);
    }


    public static void onEvent(UserDefinedEvent userDefinedEvent) {
        EventReporter.instance().report(EventWrapper.userDefined(userDefinedEvent), false);
    }

    /**
     * Posts the package list report to the background handler as a real-time event.
     */
    public static void onCreate() {
        HandlerHelper.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                reportPackageList();
            }
        });
    }

}
