/*
 * Maps the SDK's analytics plugin callbacks onto GameTracker calls. Application creation
 * initializes ZenvovelTracker. Activity create and restart, and a granted READ_PHONE_STATE
 * permission, each call GameTracker.onStart. User, role, tutorial, achievement and payment events
 * are converted by TrackerInfoUtils and forwarded, while ad and conversion-data maps are wrapped
 * as user-defined events. Login stores the SDK uid in TrackerInfoUtils and onExit clears it.
 */
package com.zenvovel.asdk.trackersdk.zenvovel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.plugins.PluginManager;
import com.zenvovel.asdk.core.plugins.analytics.api.DefaultTracker;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkUserInfo;
import com.zenvovel.asdk.core.util.MapWrapper;
import com.zenvovel.asdk.track.ZenvovelTracker;
import com.zenvovel.asdk.track.entity.game.UserDefinedEvent;
import com.zenvovel.asdk.track.tracker.GameTracker;

import java.util.Map;

import org.json.JSONObject;

public class ZenvovelDefaultTracker extends DefaultTracker {

    @Override
    public void setParam(JSONObject param) {
        // A null param returns before adEventSwitch is set, so the inherited switch keeps its
        // previous value.
        if (param == null) {
            LogUtils.d("param is null,return");
            return;
        }
        adEventSwitch=true;
        LogUtils.d("setParam");
        super.setParam(param);
    }

    @Override
    public void onApplicationOnCreate(Application app) {
        ZenvovelTracker.getInstance().init(app);
        LogUtils.d("onApplicationOnCreate,ZenvovelTracker.init");
    }

    @Override
    public void onCreate(Activity activity) {
        // Marks the game active, then started, then created, all before the superclass handling
        // runs.
        GameTracker.onActive();
        GameTracker.onStart();
        GameTracker.onCreate();
        LogUtils.d("onCreate,GameTracker.onActive&onStart");
        super.onCreate(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        GameTracker.onStart();
        LogUtils.d("onRestart,GameTracker.onStart");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("onRequestPermissionsResult");
        try {
            // Walks permissions and grantResults in parallel. Only the first granted
            // READ_PHONE_STATE calls onStart, and the loop stops there. The catch also absorbs an
            // index error if grantResults is shorter, so the super call after it always runs.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //授权成功，可以进行下一步操作
                        GameTracker.onStart();
                        LogUtils.d("Manifest.permission.READ_PHONE_STATE is granted,GameTracker.onStart");
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onSdkRegistration(SdkUserInfo sdkUserInfo) {
        GameTracker.onSdkRegistration(TrackerInfoUtils.getSdkInfo(sdkUserInfo));
        LogUtils.d("onSdkRegistration");
    }

    @Override
    public void onSdkLogin(SdkUserInfo sdkUserInfo) {
        // Stores the uid in TrackerInfoUtils before forwarding the login. onExit resets it to
        // null.
        TrackerInfoUtils.setSdkUid(sdkUserInfo.getUid());
        GameTracker.onSdkLogin(TrackerInfoUtils.getSdkInfo(sdkUserInfo));
        LogUtils.d("onSdkLogin");
    }

    @Override
    public void onGameRegistration(EventData eventData) {
        GameTracker.onGameRegistration(TrackerInfoUtils.getRoleInfo(eventData));
        LogUtils.d("onGameRegistration");
    }

    @Override
    public void onEnterGame(EventData eventData) {
        GameTracker.onEnterGame(TrackerInfoUtils.getRoleInfo(eventData));
        LogUtils.d("onEnterGame");
    }

    @Override
    public void onLevelUp(EventData eventData) {
        GameTracker.onLevelUp(TrackerInfoUtils.getRoleInfo(eventData));
        LogUtils.d("onLevelUp");
    }

    @Override
    public void onTutorialCompleted(EventData eventData) {
        GameTracker.onTutorialCompleted(TrackerInfoUtils.getTutorialCompleted(eventData));
        LogUtils.d("onTutorialCompleted");
    }

    @Override
    public void onAchievementUnlock(EventData eventData) {
        GameTracker.onAchievementUnlock(TrackerInfoUtils.getAchievementUnlocked(eventData));
        LogUtils.d("onAchievementUnlock");
    }

    @Override
    public void onPayRequest(EventData eventData) {
        // Pay requests are forwarded only when PluginManager reports no union plugin. onPaySuccess
        // forwards without this check.
        if(!PluginManager.getInstance().isExistUnion()){
            GameTracker.onPayRequest(TrackerInfoUtils.getPayInfo(eventData));
            LogUtils.d("onPayRequest");
        }
    }

    @Override
    public void onPaySuccess(EventData eventData) {
        GameTracker.onPaySuccess(TrackerInfoUtils.getPayInfo(eventData));
        LogUtils.d("onPaySuccess");
    }

    @Override
    public void onEvent(EventData eventData) {
        GameTracker.onEvent(TrackerInfoUtils.getUserDefinedEvent(eventData));
        LogUtils.d("onEvent");
    }

    @Override
    public void reportAdEvent(String key, Map<String, Object> value) {
        LogUtils.d(key+ MapWrapper.printMap(value));
        // The key serves as both constructor arguments, and the whole map becomes the event's
        // user-defined parameters.
        UserDefinedEvent userDefinedEvent=new UserDefinedEvent(key,key);
        userDefinedEvent.setUserDefinedParams(value);
        GameTracker.onEvent(userDefinedEvent);
    }

    @Override
    public void onExit() {
        // Clears the stored uid before ZenvovelTracker exits.
        TrackerInfoUtils.setSdkUid(null);
        ZenvovelTracker.getInstance().exit();
        LogUtils.d("onExit");
    }

    @Override
    public void onAFConversionDataSuccess(String key, Map<String, Object> value) {
        LogUtils.d(key);
        // Uses the same wrapping as reportAdEvent, but only the key is logged, not the map.
        UserDefinedEvent userDefinedEvent=new UserDefinedEvent(key,key);
        userDefinedEvent.setUserDefinedParams(value);
        GameTracker.onEvent(userDefinedEvent);
    }
}
