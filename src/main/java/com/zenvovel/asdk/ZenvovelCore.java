/*
 * init stores the settings from the asset config in AppParamsHelper, TrackerManager and
 * PluginManager, which the lifecycle methods then rely on. Every lifecycle method except
 * onConfigurationChanged calls TrackerManager's matching hook first, then each plugin from
 * PluginManager.getPlugins() in list order. onConfigurationChanged reaches only the plugins. The
 * init request to the server is sent from onApplicationCreate and sent again from onStart for as
 * long as CoreCacheHelper reports no success.
 */
package com.zenvovel.asdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zenvovel.asdk.analytics.TrackerManager;
import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.config.CoreCacheHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.net.init.InitApi;
import com.zenvovel.asdk.core.plugins.PluginManager;
import com.zenvovel.asdk.core.plugins.api.IPlugin;
import com.zenvovel.asdk.core.util.AppStatusHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * Entry of the analytics SDK: the host app calls init and its application callbacks here, the
 * activity passes on its lifecycle. Everything goes to the trackers (TrackerManager) and to the
 * plugins of PluginManager.
 */
public class ZenvovelCore {
    /**
     * Opened from the app's assets, so a missing file makes init log the error and leave channel,
     * sub app id, server url and the tracker and union params unset.
     */
    private static final String CONFIG_FILE = "zenvovel_config.json";

    /**
     * Reads assets/zenvovel_config.json: channel, sub_app_id and server_url go to AppParamsHelper,
     * the "analytics" array to TrackerManager, the optional "union" entry to PluginManager.
     */
    public static void init(Context context, int appId, String appKey) {
        // These four values are stored before the config is read, so they stay set even when the
        // file is missing or is not valid JSON.
        AppParamsHelper params = AppParamsHelper.getInstance();
        params.setContext(context);
        params.setAppId(appId);
        params.setAppKey(appKey);
        try {
            JSONObject config = new JSONObject(readAsset(context, CONFIG_FILE));
            // An absent key gives 0 from optInt and an empty string from optString, and null from
            // optJSONArray and optJSONObject, so a partial config still loads.
            params.setChannel(config.optInt("channel"));
            params.setSubAppId(config.optInt("sub_app_id"));
            params.setServerUrl(config.optString("server_url"));
            TrackerManager.getInstance().setParam(config.optJSONArray("analytics"));
            PluginManager.getInstance().setUnionParam(config.optJSONObject("union"));
            LogUtils.i("ZenvovelCore init,appId=" + appId + ",channel=" + params.getChannel());
        } catch (Exception e) {
            LogUtils.printE("read " + CONFIG_FILE + " fail:" + e);
        }
    }

    /**
     * Copies the whole asset into memory in 4096-byte chunks and decodes it as UTF-8; the finally
     * closes the stream even when a read fails, and the exception goes up to init's catch.
     */
    private static String readAsset(Context context, String name) throws Exception {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Looked up again on every lifecycle call rather than kept in a field here.
     */
    private static List<IPlugin> plugins() {
        return PluginManager.getInstance().getPlugins();
    }

    public static void attachBaseContext(Context context) {
        TrackerManager.getInstance().onAttachBaseContext(context);
        for (IPlugin plugin : plugins()) {
            plugin.onAttachBaseContext(context);
        }
    }

    /**
     * Starts front/back watching, lets trackers and plugins set up, then sends the init request.
     */
    public static void onApplicationCreate(Application application) {
        // Stores the context again, this time the Application, replacing whatever context init
        // stored if init ran earlier.
        AppParamsHelper.getInstance().setContext(application);
        AppStatusHelper.getInstance().init(application);
        TrackerManager.getInstance().onApplicationOnCreate(application);
        for (IPlugin plugin : plugins()) {
            plugin.onApplicationOnCreate(application);
        }
        // Sent only after every tracker and plugin has had onApplicationOnCreate; its outcome is
        // read back through CoreCacheHelper.isInitSuc in onStart.
        InitApi.getInstance().request();
    }

    /**
     * Ends the trackers.
     */
    public static void onTerminate(Application application) {
        TrackerManager.getInstance().onExit();
        for (IPlugin plugin : plugins()) {
            plugin.onTerminate(application);
        }
    }

    /**
     * Only plugins receive configuration changes; TrackerManager gets no call here.
     */
    public static void onConfigurationChanged(Configuration configuration) {
        for (IPlugin plugin : plugins()) {
            plugin.onConfigurationChanged(configuration);
        }
    }

    public static void onCreate(Activity activity) {
        TrackerManager.getInstance().onCreate(activity);
        for (IPlugin plugin : plugins()) {
            plugin.onCreate(activity);
        }
    }

    /**
     * A failed init request is sent again here.
     */
    public static void onStart(Activity activity) {
        TrackerManager.getInstance().onStart(activity);
        for (IPlugin plugin : plugins()) {
            plugin.onStart(activity);
        }
        // Checked on every activity start, so each start before a successful answer sends the init
        // request again.
        if (!CoreCacheHelper.getInstance().isInitSuc()) {
            InitApi.getInstance().request();
        }
    }

    public static void onRestart(Activity activity) {
        TrackerManager.getInstance().onRestart(activity);
        for (IPlugin plugin : plugins()) {
            plugin.onRestart(activity);
        }
    }

    public static void onResume(Activity activity) {
        TrackerManager.getInstance().onResume(activity);
        for (IPlugin plugin : plugins()) {
            plugin.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        TrackerManager.getInstance().onPause(activity);
        for (IPlugin plugin : plugins()) {
            plugin.onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        TrackerManager.getInstance().onStop(activity);
        for (IPlugin plugin : plugins()) {
            plugin.onStop(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        TrackerManager.getInstance().onDestroy(activity);
        for (IPlugin plugin : plugins()) {
            plugin.onDestroy(activity);
        }
    }

    public static void onNewIntent(Intent intent) {
        TrackerManager.getInstance().onNewIntent(intent);
        for (IPlugin plugin : plugins()) {
            plugin.onNewIntent(intent);
        }
    }

    /**
     * Passed on unchanged to everyone, so each tracker and plugin has to pick out its own
     * requestCode.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        TrackerManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        for (IPlugin plugin : plugins()) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        TrackerManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        for (IPlugin plugin : plugins()) {
            plugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
