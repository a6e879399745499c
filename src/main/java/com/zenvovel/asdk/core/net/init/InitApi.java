/*
 * Sends the SDK's init request and records its success, with at most one request in flight at a
 * time. request() checks and sets the requesting flag under this instance's lock. It then posts
 * work to the background handler, which builds the JSON body from AppParamsHelper and the device
 * id and posts it through OkHttpUtil. The single shared listener takes both outcomes. On either
 * outcome it clears requesting. On success it also stores the analytics params and the init flag
 * before telling trackers, plugins and the waiting callbacks.
 */
package com.zenvovel.asdk.core.net.init;

import com.zenvovel.asdk.ZenvovelExtend;
import com.zenvovel.asdk.analytics.TrackerManager;
import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.config.CoreCacheHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.net.AbstractNetApi;
import com.zenvovel.asdk.core.net.OkHttpUtil;
import com.zenvovel.asdk.core.plugins.PluginManager;
import com.zenvovel.asdk.core.plugins.api.IPlugin;
import com.zenvovel.asdk.core.util.HandlerHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's init request to the data server ("/sdk/init"). Its answer carries the analytics params
 * per platform; on success the trackers and plugins hear onInitApiSuc, then the waiting callbacks
 * run. A failed init is sent again on the next request() (ZenvovelCore does so at activity start).
 */
public class InitApi extends AbstractNetApi {
    /**
     * Passed unchanged to OkHttpUtil.postJsonSync with every init request.
     */
    private static final int RETRY_TIMES = 1;
    /**
     * Guarded by the lock on this instance. It is set in request() and cleared on both listener
     * paths, so a second request() made while one is running returns at once.
     */
    private boolean requesting;

    private InitApi() {
    }

    private static final class Holder {
        private static final InitApi INSTANCE = new InitApi();
    }

    public static InitApi getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected boolean isSuccess() {
        // The success state lives in CoreCacheHelper rather than in this object, so request()
        // reads it from there on each call.
        return CoreCacheHelper.getInstance().isInitSuc();
    }

    /**
     * Does nothing while a request is on its way or after success.
     */
    @Override
    public void request() {
        // The check and the set happen under one lock, so two threads calling at the same moment
        // start only one post.
        synchronized (this) {
            if (requesting || isSuccess()) {
                return;
            }
            requesting = true;
        }
        // postJsonSync blocks, so the call runs on the background handler and not on the caller's
        // thread.
        HandlerHelper.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                AppParamsHelper params = AppParamsHelper.getInstance();
                JSONObject body = new JSONObject();
                try {
                    body.put("app_id", params.getAppId());
                    body.put("sub_app_id", params.getSubAppId());
                    body.put("channel", params.getChannel());
                    body.put("device_id", ZenvovelExtend.getDeviceId());
                } catch (JSONException e) {
                    // A body that cannot be built goes through the same listener with code -1,
                    // which clears requesting and lets waiters hear the failure.
                    listener.onFailure(-1, String.valueOf(e));
                    return;
                }
                OkHttpUtil.postJsonSync(params.getServerUrl() + "/sdk/init", body.toString(),
                        new HashMap<String, String>(), listener, RETRY_TIMES);
            }
        });
    }

    private final OkHttpUtil.HttpListener listener = new OkHttpUtil.HttpListener() {
        @Override
        public void onSuccess(JSONObject response) {
            LogUtils.d("init success:" + response);
            synchronized (InitApi.this) {
                // optJSONObject gives null when "analytics" is missing or is not an object, so
                // null can be stored here.
                CoreCacheHelper.getInstance().setAnalyticsParams(response.optJSONObject("analytics"));
                CoreCacheHelper.getInstance().setInitSuc(true);
                requesting = false;
            }
            // The params and the flag were set just above, so trackers and plugins can already
            // read them; the waiting callbacks run only after all of them.
            TrackerManager.getInstance().onInitApiSuc();
            for (IPlugin plugin : PluginManager.getInstance().getPlugins()) {
                plugin.onInitApiSuc();
            }
            notifySuccess();
        }

        @Override
        public void onFailure(int code, String msg) {
            LogUtils.printE("init fail,code=" + code + ",msg=" + msg);
            synchronized (InitApi.this) {
                // Success stays false here, so the next request() passes the guard and sends
                // again.
                requesting = false;
            }
            notifyFail(code, msg);
        }
    };
}
