/*
 * Fans every SDK lifecycle, account, payment, ad and Activity callback out to a set of analytics
 * trackers built by reflection from configuration. setParam must run first: it fills trackerMap,
 * and every other method simply loops over whatever trackers are in it. Role-related game events
 * are also sent to UnionHelper before the trackers see them, and payment success is withheld
 * entirely when a union plugin exists. onCreate and onExit also start and stop the ControlBeat
 * server-control heartbeat, depending on the server data source and the channel.
 */
package com.zenvovel.asdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvovel.asdk.analytics.control.beat.ControlBeat;
import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.config.CoreCacheHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.net.AbstractNetApi;
import com.zenvovel.asdk.core.net.init.InitApi;
import com.zenvovel.asdk.core.plugins.PluginManager;
import com.zenvovel.asdk.core.plugins.UnionHelper;
import com.zenvovel.asdk.core.plugins.analytics.api.DefaultTracker;
import com.zenvovel.asdk.core.plugins.analytics.api.DefaultTrackerManager;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkPaySuccess;
import com.zenvovel.asdk.core.plugins.analytics.entity.SdkUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TrackerManager
 */
public class TrackerManager extends DefaultTrackerManager {
    /**
     * Keyed by tracker class name, so a second config entry with the same className replaces the
     * first instance. HashMap iteration order is unspecified, so trackers are not called in config
     * order. The map is filled only by setParam.
     */
    Map<String, DefaultTracker> trackerMap = new HashMap<>();

    /**
     * Private so the only instance is the one held by TrackerHolder.
     */
    private TrackerManager() {

    }

    //静态内部类单例模式
    private static final class TrackerHolder {
        /**
         * Created when TrackerHolder is first loaded, on the first getInstance call; JVM class
         * initialization makes this lazy creation happen once even across threads.
         */
        private static final TrackerManager instance = new TrackerManager();
    }

    public static TrackerManager getInstance() {
        return TrackerHolder.instance;
    }

    /**
     * Builds one tracker per array entry; each entry must carry a "className" naming a
     * DefaultTracker subclass with a public no-argument constructor, and the whole JSON object is
     * passed on to that tracker's setParam.
     */
    @Override
    public void setParam(JSONArray analyticsParam) {
        // A null array returns without touching trackerMap.
        if (analyticsParam == null || analyticsParam.length() < 0) {
            return;
        }
        for (int i = 0; i < analyticsParam.length(); i++) {
            // Reset for each entry so a value from an earlier iteration is never registered again.
            DefaultTracker defaultTracker = null;
            String trackerClassStr = null;
            try {
                JSONObject oneJson = analyticsParam.getJSONObject(i);
                // getString throws when "className" is absent, which lands in the catch and skips
                // this entry.
                trackerClassStr = oneJson.getString("className");
                if (!TextUtils.isEmpty(trackerClassStr)) {
                    //java 反射
                    Class<?> trackerClass = Class.forName(trackerClassStr);
                    // A class that cannot be found or instantiated, or that is not a
                    // DefaultTracker (ClassCastException), also lands in the catch.
                    defaultTracker = (DefaultTracker) trackerClass.newInstance();
                    defaultTracker.setParam(oneJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Cleared because the instance may already exist when its own setParam threw; a
                // half-configured tracker is then not registered.
                defaultTracker = null;
            }
            if (defaultTracker != null && !TextUtils.isEmpty(trackerClassStr)) {
                //统计类类名做key
                trackerMap.put(trackerClassStr, defaultTracker);
            }
        }
    }

    /**
     * Every callback below runs trackers in map order without a try/catch unless one is shown, so
     * an exception from one tracker stops the loop and the remaining trackers miss that call.
     */
    @Override
    public void onInitApiSuc() {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onInitApiSuc();
        }
    }

    @Override
    public void onApplicationOnCreate(Application application) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onApplicationOnCreate(application);
        }
    }

    @Override
    public void onAttachBaseContext(Context context) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onAttachBaseContext(context);
        }
    }

    @Override
    public void onSdkRegistration(SdkUserInfo sdkUserInfo) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onSdkRegistration(sdkUserInfo);
        }
    }

    @Override
    public void onSdkLogin(SdkUserInfo sdkUserInfo) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onSdkLogin(sdkUserInfo);
        }
    }

    /**
     * The union submission runs before any tracker is notified; the same order is used in the
     * other role-event handlers below.
     */
    @Override
    public void onGameRegistration(EventData eventData) {
        //上报给联运
        UnionHelper.submitRoleInfoByEvent(eventData);
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onGameRegistration(eventData);
        }
    }

    @Override
    public void onLogoutSuccess(SdkUserInfo sdkUserInfo) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onLogoutSuccess(sdkUserInfo);
        }
    }

    @Override
    public void onEnterGame(EventData eventData) {
        //上报给联运
        UnionHelper.submitRoleInfoByEvent(eventData);
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onEnterGame(eventData);
        }
    }

    @Override
    public void onLevelUp(EventData eventData) {
        //上报给联运
        UnionHelper.submitRoleInfoByEvent(eventData);
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onLevelUp(eventData);
        }
    }

    @Override
    public void onTutorialCompleted(EventData eventData) {
        //上报给联运
        UnionHelper.submitRoleInfoByEvent(eventData);
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onTutorialCompleted(eventData);
        }
    }

    @Override
    public void onAchievementUnlock(EventData eventData) {
        //上报给联运
        UnionHelper.submitRoleInfoByEvent(eventData);
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onAchievementUnlock(eventData);
        }
    }

    @Override
    public void onPayRequest(EventData eventData) {
        //上报给联运
        UnionHelper.submitRoleInfoByEvent(eventData);
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onPayRequest(eventData);
        }
    }

    /**
     * With a union plugin present, no tracker receives payment success at all.
     */
    @Override
    public void onPaySuccess(EventData eventData) {
        //存在联运时不分发支付成功事件
        if (PluginManager.getInstance().isExistUnion()) {
            return;
        }
        for (DefaultTracker tracker : trackerMap.values()) {
            // Each tracker is isolated here, so one that throws does not stop the others from
            // receiving the payment.
            try {
                tracker.onPaySuccess(eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPaySuccessForSdk(List<SdkPaySuccess> sdkPaySuccessList) {
        // Same per-tracker isolation as onPaySuccess, but it is not suppressed when a union plugin
        // exists.
        for (DefaultTracker tracker : trackerMap.values()) {
            try {
                tracker.onPaySuccessForSdk(sdkPaySuccessList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(EventData eventData) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onEvent(eventData);
        }
    }

    @Override
    public void onServerEvent(JSONArray serverEvents) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onServerEvent(serverEvents);
        }
    }

    /**
     * Trackers are told about the exit before the heartbeat is stopped.
     */
    @Override
    public void onExit() {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onExit();
        }
        //渠道为1时,停止服务器控制心跳
        if (AppParamsHelper.getInstance().getChannel() == 1) {
            // Only channel 1 stops the heartbeat here; other channels leave it as it is.
            ControlBeat.getInstance().stop();
        }
    }

    @Override
    public void onAFEvent(String eventName, Map<String, Object> eventValues) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onAFEvent(eventName, eventValues);
        }
    }

    @Override
    public void onAFConversionDataSuccess(String eventName, Map<String, Object> conversionData) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onAFConversionDataSuccess(eventName, conversionData);
        }
    }

    @Override
    public void onAdEvent(String eventName, Map<String, Object> eventValues) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onAdEvent(eventName, eventValues);
        }
    }

    @Override
    public void onRewardVideoAdShow(Map<String, Object> eventValues) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onRewardVideoAdShow(eventValues);
        }
    }

    @Override
    public void onRewardVideoAdWatchComplete(Map<String, Object> eventValues) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onRewardVideoAdWatchComplete(eventValues);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onStop(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Besides forwarding to trackers, registers a one-off init callback that decides whether to
     * start the heartbeat; each call to onCreate registers another callback.
     */
    @Override
    public void onCreate(Activity activity) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onCreate(activity);
        }
        //初始化成功后,有服务器数据源时开启服务器控制信息心跳
        AbstractNetApi.Callback callback = new AbstractNetApi.Callback() {
            // Runs after the init request succeeds; the heartbeat starts only when the cached
            // config reports a server data source.
            @Override
            protected void onSuccess() {
                if (CoreCacheHelper.getInstance().hasServerDataSource()) {
                    ControlBeat.getInstance().start();
                    LogUtils.d("有服务器数据源，开启服务器控制信息心跳");
                } else {
                    LogUtils.d("无服务器数据源，不开启服务器控制信息心跳");
                }
            }

            // A failed init leaves the heartbeat off.
            @Override
            protected void onFail(int statusCode, String desc) {
            }
        };
        // The type is set before the callback is registered with InitApi.
        callback.setType(AbstractNetApi.Callback.TYPE_FAIL_RETAIN);
        InitApi.getInstance().addCallback(callback);
    }

    @Override
    public void onDestroy(Activity activity) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onNewIntent(intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (DefaultTracker tracker : trackerMap.values()) {
            tracker.onRestart(activity);
        }
    }


}
