/*
 * Abstract contract for the object that hands the analytics config and events on to the trackers.
 * It holds no state, and every method is abstract, so a subclass decides how each call reaches
 * each tracker. Its event methods match DefaultTracker's one for one. Unlike DefaultTracker it has
 * no onTerminate or onConfigurationChanged.
 */
package com.zenvovel.asdk.core.plugins.analytics.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkPaySuccess;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkUserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * What a tracker manager hands on to its trackers: the config, init success, the app and activity
 * callbacks and every analytics event.
 */
public abstract class DefaultTrackerManager {
    /**
     * Takes the whole analytics array, whereas each DefaultTracker receives a single object entry
     * through setParam.
     */
    public abstract void setParam(JSONArray analyticsParam);

    /**
     * Per-tracker counterpart of DefaultTracker.onInitApiSuc.
     */
    public abstract void onInitApiSuc();

    public abstract void onApplicationOnCreate(Application application);

    public abstract void onAttachBaseContext(Context context);

    public abstract void onSdkRegistration(SdkUserInfo sdkUserInfo);

    public abstract void onSdkLogin(SdkUserInfo sdkUserInfo);

    public abstract void onGameRegistration(EventData eventData);

    public abstract void onLogoutSuccess(SdkUserInfo sdkUserInfo);

    public abstract void onEnterGame(EventData eventData);

    public abstract void onLevelUp(EventData eventData);

    public abstract void onTutorialCompleted(EventData eventData);

    public abstract void onAchievementUnlock(EventData eventData);

    public abstract void onPayRequest(EventData eventData);

    public abstract void onPaySuccess(EventData eventData);

    /**
     * One call can carry several confirmed payments in the list.
     */
    public abstract void onPaySuccessForSdk(List<SdkPaySuccess> sdkPaySuccessList);

    public abstract void onEvent(EventData eventData);

    public abstract void onServerEvent(JSONArray serverEvents);

    public abstract void onExit();

    public abstract void onAFEvent(String eventName, Map<String, Object> eventValues);

    public abstract void onAFConversionDataSuccess(String eventName, Map<String, Object> conversionData);

    /**
     * Every ad event passes through here. Filtering by adEventSwitch happens inside each
     * DefaultTracker, not at this level.
     */
    public abstract void onAdEvent(String eventName, Map<String, Object> eventValues);

    public abstract void onRewardVideoAdShow(Map<String, Object> eventValues);

    public abstract void onRewardVideoAdWatchComplete(Map<String, Object> eventValues);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    /**
     * The permissions and grantResults arrays are handed on as Android supplies them, matched by
     * index.
     */
    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
