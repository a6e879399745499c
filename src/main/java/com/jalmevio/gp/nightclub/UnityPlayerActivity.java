/*
 * Hosts the Unity player in an Android activity and bridges game calls to an SdkProxy and an
 * ApplovinAdManager. onCreate registers an init callback on the proxy, sets up the ad manager and
 * then calls sdkProxy.init(). The UnityPlayer view exists only after that callback reports
 * success, so each handler that uses mUnityPlayer first checks it for null. Start, resume, pause
 * and stop reach the player before the proxy. The string-returning methods below either read a
 * value from the proxy on the caller's thread or post an action to the UI thread and return null
 * at once.
 */
package com.jalmevio.gp.nightclub;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity {
    /**
     * Stays null until the proxy's init callback reports success.
     */
    protected UnityPlayer mUnityPlayer;
    private SdkProxy sdkProxy;


    private MaxRewardedAd rewardedAd;
    /**
     * Built with the same "[SDKHelper]" name that onAIHelpPushNotification uses as its
     * UnitySendMessage target; WatchAD shows ads through it.
     */
    private ApplovinAdManager adManager;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The proxy is fetched and given onCreate before window setup or init run.
        sdkProxy = SdkProxy.Get(this);
        sdkProxy.onCreate(bundle);
        Log.d("Neko", "1");
        // Window features must be requested before setContentView, which here happens only later
        // in onSuccess.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String cmdLine = getIntent().getStringExtra("unity");
        // The "unity" extra is run through the overridable hook and written back, so getIntent()
        // carries the final command line before any player is created; with the default hook a
        // missing extra stays null.
        cmdLine = updateUnityCommandLineArguments(cmdLine);
        getIntent().putExtra("unity", cmdLine);
        Log.d("Neko", "2");
        // The callback is set before sdkProxy.init() below. The player and content view are
        // created only in onSuccess, and onFailed leaves the activity without a player, which the
        // handlers below then skip.
        sdkProxy.setInitCallback(new SdkProxy.InitCallback() {
            @Override
            public void onSuccess() {
                mUnityPlayer = new UnityPlayer(UnityPlayerActivity.this);
                setContentView(mUnityPlayer);
                mUnityPlayer.requestFocus();
            }
            @Override
            public void onFailed() {

            }
        });
        // The ad manager is set up whatever the outcome of sdkProxy.init(), so ads do not depend
        // on the player existing.
        this.adManager = new ApplovinAdManager(this,"[SDKHelper]");
        this.adManager.initialize();


        sdkProxy.init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent() calls see the newest one before the
        // proxy handles it.
        setIntent(intent);
        sdkProxy.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkProxy.onDestroy();

        // After the proxy's onDestroy, the activity finishes and the whole process is killed,
        // ending any other component running in it.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
        sdkProxy.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
        sdkProxy.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mUnityPlayer != null) {
            Log.d("Neko", mUnityPlayer.toString());
            mUnityPlayer.start();
        }
        sdkProxy.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdkProxy.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mUnityPlayer != null) {
            mUnityPlayer.stop();
        }
        sdkProxy.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level reaches the player; lower levels only go to super.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkProxy.onActivityResult(requestCode, resultCode, data);
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only ACTION_MULTIPLE key events are injected here; others go through super, which
        // delivers down and up events to onKeyDown and onKeyUp below.
        if (keyEvent.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(keyEvent);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // With no player the event is reported unhandled and super is not consulted.
        return mUnityPlayer != null && mUnityPlayer.injectEvent(keyEvent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return mUnityPlayer != null && mUnityPlayer.injectEvent(keyEvent);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return mUnityPlayer != null && mUnityPlayer.injectEvent(motionEvent);
    }

    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        return mUnityPlayer != null && mUnityPlayer.injectEvent(motionEvent);
    }

    /**
     * These getters call the proxy directly on the caller's thread and return its value, unlike
     * the action methods further down.
     */
    private String platChanelId() {
        return sdkProxy.getPlatChanelId();
    }

    private String platInstallId() {
        return sdkProxy.getPlatInstallId();
    }

    private String loginUrl() {
        return sdkProxy.getLoginUrl();
    }

    private String udid() {
        return sdkProxy.getUDID();
    }

    private String zoneTag() {
        return sdkProxy.getZoneTag();
    }

    private String InfoGetFreeDiskSpace() {
        return sdkProxy.InfoGetFreeDiskSpace();
    }

    private String sdkDeviceId() {
        return sdkProxy.sdkDeviceId();
    }

    /**
     * Action methods post the proxy call with runOnUiThread and return null immediately, so the
     * return value never carries a result; unlike the other proxy wrappers, this one catches and
     * prints any exception.
     */
    private String BindGoogle() {
        runOnUiThread(() -> {
            try {
                sdkProxy.bindGoogle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return null;
    }

    private String BindFacebook() {
        runOnUiThread(() -> sdkProxy.bindFacebook());
        return null;
    }

    private String UnbindFacebook() {
        runOnUiThread(() -> sdkProxy.unbindFacebook());
        return null;
    }

    private String UnbindGoogle() {
        runOnUiThread(() -> sdkProxy.unbindGoogle());
        return null;
    }

    private String GetGoogleBind() {
        return sdkProxy.getGoogleBind();
    }

    private String GetFacebookBind() {
        return sdkProxy.getFacebookBind();
    }


    /**
     * The params string is handed to the proxy unchanged; any parsing happens there.
     */
    private String Pay(String params) {
        runOnUiThread(() -> {
            sdkProxy.pay(params);
        });
        return null;
    }

    /**
     * The ad position is logged, then passed as is to showRewardVideo on the UI thread.
     */
    private String WatchAD(String adPos) {
        Log.d("Neko", "watch ad"+adPos);
        runOnUiThread(() -> {
            adManager.showRewardVideo(adPos);
        });
        return null;
    }

    private String Exit() {
        runOnUiThread(() -> {
            sdkProxy.exit();
        });
        return null;
    }

    public String gameUpdate(String apkUrl) {
        final String packageName =  getPackageName();
        runOnUiThread(() -> {
            try {
                if (apkUrl == null || apkUrl.isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                }
            } catch (ActivityNotFoundException e) {
                // Google Play 未安装或发生错误时，尝试打开浏览器
                if (apkUrl == null || apkUrl.isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                }
            }
        });
        return null;
    }

    public String shareImage(String path) {
        runOnUiThread(() -> {
            sdkProxy.shareImage(path);
        });
        return null;
    }

    public String shareWebPage(String url) {
        runOnUiThread(() -> {
            sdkProxy.shareWebPage(url);
        });
        return null;
    }


    public String switchAccount(String loginType) {
        runOnUiThread(() -> {
            // loginType must be a decimal integer string. parseInt throws inside the UI-thread task,
            // not in the caller.
            sdkProxy.switchAccount(Integer.parseInt(loginType));
        });
        return null;
    }

    /**
     * Copies each map entry into a JSON object, so an empty map sends "{}", and sends it to Unity;
     * if building the JSON throws, the stack trace is printed and no message is sent.
     */
    public void onAIHelpPushNotification(Map<String, String> notify) {
        try {
            JSONObject jobj=new JSONObject();
            Iterator<Map.Entry<String, String>> iter=notify.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry<String, String> entry=iter.next();
                jobj.put(entry.getKey(),entry.getValue());
            }
            // UnitySendMessage calls the method OnCustomerServiceNotification on the Unity
            // GameObject named "[SDKHelper]" with the JSON text as its argument.
            UnityPlayer.UnitySendMessage("[SDKHelper]",
                    "OnCustomerServiceNotification",jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String AccountLogin() {
        runOnUiThread(() -> {
            sdkProxy.login();

        });
        return null;
    }

    private String customerFaq() {
        runOnUiThread(() -> {
            sdkProxy.customerFaq();
        });
        return null;
    }


    private String CustomerService() {
        runOnUiThread(() -> {
            sdkProxy.customerService();
        });
        return null;
    }


    private String trackEvent(String event) {
        runOnUiThread(() -> {
            sdkProxy.trackEvent(event);
        });
        return null;
    }

    private String uploadEvent(String event, String parameters) {
        runOnUiThread(() -> {
            sdkProxy.uploadEvent(event, parameters);
        });
        return null;
    }


    private String uploadPay(String params) {
        runOnUiThread(() -> {
            sdkProxy.uploadPay(params);
        });
        return null;
    }

    private String updatePlayer(String params) {
        runOnUiThread(() -> {
            sdkProxy.updatePlayer(params);
        });
        return null;
    }

    private String UpdateBegin() {
        runOnUiThread(() -> {
            sdkProxy.updateBegin();
        });
        return null;
    }


    private String UpdateFinished() {
        runOnUiThread(() -> {
            sdkProxy.updateFinished();
        });
        return null;
    }

    private String CheckResource() {
        runOnUiThread(() -> {
            sdkProxy.checkResource();
        });
        return null;
    }

    private String CheckFinished() {
        runOnUiThread(() -> {
            sdkProxy.checkFinished();
        });
        return null;
    }

    private String SplashBegin() {
        runOnUiThread(() -> {
            sdkProxy.splashBegin();
        });
        return null;
    }

    private String SplashClose() {
        runOnUiThread(() -> {
            sdkProxy.splashClose();
        });
        return null;
    }

    private String createRole(String params) {
        runOnUiThread(() -> {
            sdkProxy.createRole(params);
        });
        return null;
    }

    private String enterGame(String params) {
        runOnUiThread(() -> {
            sdkProxy.enterGame(params);
        });
        return null;
    }


    private String newGuide(String params) {
        runOnUiThread(() -> {
            sdkProxy.newGuide(params);
        });
        return null;
    }

    public String ClickCancelDownloadRes() {
        runOnUiThread(() -> {
            sdkProxy.ClickCancelDownloadRes();
        });
        return null;
    }

    public String ClickStartDownloadRes() {
        runOnUiThread(() -> {
            sdkProxy.ClickStartDownloadRes();
        });
        return null;
    }

    public String checkFriendList() {
        runOnUiThread(() -> {
            sdkProxy.checkFriendList();
        });
        return null;
    }

    public String openFriendFinderDeepLink() {
        runOnUiThread(() -> {
            sdkProxy.openFriendFinderDeepLink();
        });
        return null;
    }
    /**
     * Identity by default; a subclass can override it to rewrite the "unity" extra before the
     * player starts.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
