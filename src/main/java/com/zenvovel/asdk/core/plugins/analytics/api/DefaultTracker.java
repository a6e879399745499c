/*
 * Base IPlugin for analytics platforms in which every callback body is empty, so a subclass
 * overrides only the events its platform handles. setParam(JSONObject) keeps the tracker's config
 * entry, while the array form is ignored. onAdEvent is the one method with logic: it decides
 * whether an ad event reaches the reportAdEvent hook.
 */
package com.zenvovel.asdk.core.plugins.analytics.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkPaySuccess;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkUserInfo;
import com.zenvovel.asdk.core.plugins.api.IPlugin;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every analytics platform: each callback does nothing until a subclass overrides it. The
 * config entry is kept in params; ad events go on to reportAdEvent only while adEventSwitch is on.
 */
public class DefaultTracker implements IPlugin {
    /**
     * The tracker's entry in the config's "analytics" array.
     */
    protected JSONObject params;
    /**
     * Off by default; a subclass turns it on to report ad events.
     */
    protected boolean adEventSwitch = false;

    @Override
    public void setParam(JSONObject params) {
        // The reference is kept as given with no copy, so later changes to the caller's object are
        // seen here.
        this.params = params;
    }

    /**
     * Empty here; this base class keeps only the single object entry.
     */
    @Override
    public void setParam(JSONArray array) {
    }

    /**
     * Empty; a subclass puts work here that should start once init has succeeded.
     */
    @Override
    public void onInitApiSuc() {
    }

    public void onSdkRegistration(SdkUserInfo sdkUserInfo) {
    }

    public void onSdkLogin(SdkUserInfo sdkUserInfo) {
    }

    public void onLogoutSuccess(SdkUserInfo sdkUserInfo) {
    }

    public void onGameRegistration(EventData eventData) {
    }

    public void onEnterGame(EventData eventData) {
    }

    public void onLevelUp(EventData eventData) {
    }

    public void onTutorialCompleted(EventData eventData) {
    }

    public void onAchievementUnlock(EventData eventData) {
    }

    public void onPayRequest(EventData eventData) {
    }

    public void onPaySuccess(EventData eventData) {
    }

    public void onPaySuccessForSdk(List<SdkPaySuccess> sdkPaySuccessList) {
    }

    public void onEvent(EventData eventData) {
    }

    public void onServerEvent(JSONArray serverEvents) {
    }

    public void onExit() {
    }

    public void onAFEvent(String eventName, Map<String, Object> eventValues) {
    }

    public void onAFConversionDataSuccess(String eventName, Map<String, Object> conversionData) {
    }

    /**
     * Hands the ad event on to reportAdEvent while adEventSwitch is on; otherwise drops it.
     */
    public void onAdEvent(String eventName, Map<String, Object> eventValues) {
        // adEventSwitch is read on each call. With it false, for example, onAdEvent returns
        // without calling reportAdEvent, and the event is lost.
        if (adEventSwitch) {
            reportAdEvent(eventName, eventValues);
        }
    }

    /**
     * Reached only through onAdEvent. A subclass overrides this rather than onAdEvent so that the
     * switch still applies.
     */
    protected void reportAdEvent(String eventName, Map<String, Object> eventValues) {
    }

    public void onRewardVideoAdShow(Map<String, Object> eventValues) {
    }

    public void onRewardVideoAdWatchComplete(Map<String, Object> eventValues) {
    }

    /**
     * The activity callbacks below are empty; a subclass overrides the ones its platform needs.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * The application callbacks below are empty in the same way.
     */
    @Override
    public void onAttachBaseContext(Context context) {
    }

    @Override
    public void onApplicationOnCreate(Application application) {
    }

    @Override
    public void onTerminate(Application application) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }
}
