/*
 * Singleton that fetches a report token from the server and starts or stops the heartbeat around
 * it. `init` keeps the application context, sets up `EventReporter`, registers a
 * foreground/background listener and then calls `reportInit`. `reportInit` posts the app id, sub
 * app id and key as JSON through `OkHttpUtil.postJsonAsyncAes`, and `reportInitListener` stores
 * the returned token, sets `initialized` and starts the heartbeat. A 403 passed to
 * `checkTokenValid` requests a new token, and the header builders attach whatever token is
 * current.
 */
package com.zenvovel.asdk.track;

import android.content.Context;
import android.text.TextUtils;

import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.net.OkHttpUtil;
import com.zenvovel.asdk.core.sp.SpUtils;
import com.zenvovel.asdk.core.util.AppStatusHelper;
import com.zenvovel.asdk.core.util.GsonHelper;
import com.zenvovel.asdk.track.common.UrlHelper;
import com.zenvovel.asdk.track.entity.inner.ReportInit;
import com.zenvovel.asdk.track.entity.inner.ReportInitResult;
import com.zenvovel.asdk.track.heartbeat.TrackerHeartbeat;
import com.zenvovel.asdk.track.tracker.EventReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZenvovelTracker {

    /**
     * True only from a successful token response until the next `reportInit` or `exit`; `onFront`
     * reads it to decide whether the heartbeat may restart.
     */
    private volatile boolean initialized = false;
    /**
     * Keeps token requests from overlapping: it is set in `reportInit` and cleared by both
     * listener callbacks.
     */
    private volatile boolean initRequesting = false;
    private String token;
    private Context appContext;

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on the first
     * `getInstance` call.
     */
    private static class TrackerHolder {
        private static final ZenvovelTracker instance = new ZenvovelTracker();
    }

    private ZenvovelTracker() {
    }

    public static ZenvovelTracker getInstance() {
        return TrackerHolder.instance;
    }

    /**
     * `appContext` is assigned only here, so before `init` runs `isActivated` returns false and
     * `setActivated` does nothing.
     */
    public void init(Context context) {
        appContext=context.getApplicationContext();
        EventReporter.instance().init(context);
        // 在前后台设置监听
        AppStatusHelper.getInstance().putAppStatusListener("zenvovel_tracker_listener", onFrontBackListener);
        reportInit();
        LogUtils.i("zenvovel tracker init." + context);
    }

    /**
     * Shares its lock with `checkTokenValid`. A call made while a request is in flight returns
     * without clearing `initialized`; otherwise `initialized` drops to false until the new token
     * arrives, so `onFront` will not restart the heartbeat in between.
     */
    public synchronized void reportInit() {
        if (initRequesting) {
            LogUtils.e("initRequesting，return");
            return;
        }
        initRequesting = true;
        initialized = false;
        ReportInit reportInit = new ReportInit();
        reportInit.setApp_id(AppParamsHelper.getInstance().getAppId());
        reportInit.setSub_app_id(AppParamsHelper.getInstance().getSubAppId());
        reportInit.setApp_key(AppParamsHelper.getInstance().getAppKey());
        String jsonPostData = GsonHelper.getGson().toJson(reportInit);
        OkHttpUtil.postJsonAsyncAes(UrlHelper.reportInit(), jsonPostData, reportInitListener);
    }

    public void exit() {
        LogUtils.e("zenvovel tracker exit.");
        EventReporter.instance().close();
        initialized = false;
    }

    /**
     * Before the first successful token response `token` is null, so the `Report-Token` value is
     * null; the gzip header fits only requests whose body is compressed.
     */
    public Map<String, String> getReportHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Report-Token", token);
        headers.put("Content-Encoding", "gzip");
        return headers;
    }

    public Map<String, String> getCommonHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Report-Token", token);
        return headers;
    }

    // token上报回调
    OkHttpUtil.HttpListener reportInitListener = new OkHttpUtil.HttpListener() {
        // `initRequesting` is cleared first so that every exit path, including a null body, an
        // empty token or a parse error, lets a later `reportInit` go out. Only a non-empty token
        // sets `initialized` and sends one heartbeat at once before the periodic heartbeat starts.
        @Override
        public void onSuccess(JSONObject jsonObject) {
            initRequesting = false;
            if (jsonObject == null) {
                LogUtils.printE("jsonObject is null.");
                return;
            }
            try {
                ReportInitResult reportInitResult = GsonHelper.getGson().fromJson(jsonObject.toString(), ReportInitResult.class);
                if (reportInitResult == null || TextUtils.isEmpty(reportInitResult.getToken())) {
                    LogUtils.printE("reportInitResult is null,or token is empty.");
                    return;
                }
                token = reportInitResult.getToken();
                initialized = true;
                LogUtils.d("ZenvovelTracker初始化成功，立即发送首次心跳请求，并开启心跳");
                TrackerHeartbeat.getInstance().sendHeartbeat();
                TrackerHeartbeat.getInstance().start();
                LogUtils.printE("reportInit success");
            } catch (Exception e) {
                //  解析报表返回值错误
                LogUtils.printE("parse fail");
            }
        }

        // Clears the guard without setting `initialized`; nothing retries here, so the next
        // attempt comes from a later `reportInit` or a 403.
        @Override
        public void onFailure(int errorCode, String errorMsg) {
            initRequesting = false;
            LogUtils.printE("reportInit fail,msg=" + errorMsg + ",code="+ errorCode);
        }
    };

    /**
     * `onBack` stops the heartbeat unconditionally, while `onFront` restarts it only when a token
     * is held.
     */
    AppStatusHelper.OnFrontBackListener onFrontBackListener = new AppStatusHelper.OnFrontBackListener() {

        @Override
        public void onFront() {
            if (initialized) {
                TrackerHeartbeat.getInstance().start();
            }
        }

        @Override
        public void onBack() {
            TrackerHeartbeat.getInstance().stop();
        }
    };

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only code 403 triggers a new token request: 403 calls `reportInit`, while 401 or 500 do
     * nothing.
     */
    public synchronized void checkTokenValid(int code) {
        if (code == 403) {
            LogUtils.d("code==403,token失效,执行reportInit");
            reportInit();
        }
    }

    /**
     * Reads the flag stored under `zenvovel_tracker_activated`, defaulting to false when it has
     * never been written.
     */
    public boolean isActivated() {
        if (appContext == null) {
            LogUtils.printE("isActivated,appContext is null return false");
            return false;
        }
        return (Boolean) SpUtils.get(appContext, "zenvovel_tracker_activated", false);
    }

    public void setActivated() {
        if (appContext == null) {
            LogUtils.printE("setActivated,appContext is null return ");
            return;
        }
        SpUtils.put(appContext, "zenvovel_tracker_activated", true);
    }
}
