/*
 * Bridges AppLovin MAX rewarded video ads to a Unity GameObject. initialize starts the SDK once,
 * and its completion callback creates the single rewarded ad, attaches a listener and starts the
 * first load. Listener events become UnitySendMessage calls on the UI thread, and most of them
 * carry the ad's unit, placement, creative and network as JSON. showRewardVideo shows a ready ad
 * or sets showWhenLoaded, so the next successful load shows it. Closing an ad clears that flag and
 * preloads the next ad.
 */
package com.jalmevio.gp.nightclub;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdSettings;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinAdManager {
    /**
     * Per-placement state used by showRewardVideoAd: the ad, whether a load is in flight, whether
     * to show on load, and the caller's identification.
     */
    private static class AdInfo {
        public MaxRewardedAd rewardVideoAd;
        public boolean loading;
        public boolean playing;
        public boolean showWhenLoaded;
        public int retryAttempt;
        public String identification;
    }

    /**
     * Keyed by placement id. showRewardVideoAd returns without doing anything for any id that is
     * not in this map.
     */
    private final Map<String, AdInfo> rewardAds;

    /**
     * Name of the Unity GameObject that receives every message sent through sendMessage.
     */
    private final String callbackObjName;

    private boolean initialized;

    private Activity activity;

    public ApplovinAdManager(Activity activity, String gameObjName) {
        this.activity = activity;
        this.initialized = false;
        this.rewardAds = new HashMap<>();
        this.callbackObjName = gameObjName;
    }

    /**
     * Posts to the activity's UI thread before calling UnitySendMessage. methodName must match a
     * method on the callback GameObject, and msg is the single string that method receives.
     */
    final void sendMessage(String methodName, String msg) {
        this.activity.runOnUiThread(() -> UnityPlayer.UnitySendMessage(callbackObjName, methodName, msg));
    }

    /**
     * If a JSON put fails, the exception is printed and no message reaches Unity for that event.
     */
    final void sendAdMessage(String methodName, MaxAd ad) {
        try {
            JSONObject jResponse = new JSONObject();
            jResponse.put("adUnitId", ad.getAdUnitId());
            jResponse.put("placementId", ad.getPlacement());
            jResponse.put("creativeId", ad.getCreativeId());
            jResponse.put("networkName", ad.getNetworkName());
            sendMessage(methodName, jResponse.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The single rewarded ad. It stays null until the SDK init callback runs, and showRewardVideo
     * checks for that.
     */
    MaxRewardedAd rewardedAd;
    /**
     * Counts consecutive load failures for the backoff in onAdLoadFailed. It is reset to 0 on
     * every successful load.
     */
    int retryAttempt = 0;

    /**
     * Set when a show is requested and no ad is ready. onAdLoaded reads it and onAdHidden clears
     * it.
     */
    boolean showWhenLoaded = false;

    public void initialize() {
        // initialized is set as soon as the asynchronous init is requested, not when it completes.
        // A second call made before the callback still returns here.
        if (initialized) return;

        retryAttempt = 0;
        showWhenLoaded = false;

        AdSettings.setDataProcessingOptions(new String[] {"LDU"}, 1, 1000);

        AppLovinSdk.getInstance(this.activity);
        AppLovinSdk.getInstance(this.activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this.activity, configuration ->
        {

            // The ad is created inside the completion callback, so it is never loaded before the
            // SDK has initialized.
            rewardedAd = MaxRewardedAd.getInstance(activity.getString(R.string.applovin_ad_unit_id), activity);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    sendAdMessage("OnRewardVideoAdPlayStart", ad);
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    sendAdMessage("OnRewardVideoAdPlayEnd", ad);
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    sendAdMessage("OnRewardVideoAdReward", ad);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    retryAttempt = 0;
                    // Honours a deferred show request. The flag stays set until onAdHidden, and
                    // the Loaded message is still sent after showAd.
                    if (showWhenLoaded) {
                        rewardedAd.showAd();
                    }
                    sendAdMessage("OnRewardVideoAdLoaded", ad);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    retryAttempt++;
                    // Exponential backoff capped at 2^6 seconds: attempt 1 waits 2 s, attempt 3
                    // waits 8 s, and attempt 6 or later waits 64 s before the next loadAd.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                    // new Handler() binds to the calling thread's Looper, so the retry runs on the
                    // thread that delivered the failure.
                    new Handler().postDelayed(() -> {
                        rewardedAd.loadAd();
                    }, delayMillis);

                    try {
                        JSONObject jResponse = new JSONObject();
                        jResponse.put("Error", String.valueOf(errorCode));
                        sendMessage("OnRewardVideoAdFailed", jResponse.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    sendAdMessage("OnRewardVideoAdPlaySuccess", ad);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Clearing the flag before reloading keeps the preloaded next ad from showing
                    // itself as soon as it loads.
                    showWhenLoaded = false;
                    rewardedAd.loadAd();
                    sendAdMessage("OnRewardVideoAdClosed", ad);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    sendAdMessage("OnRewardVideoAdPlayClicked", ad);
                }

                // The failure message carries the unit, the placement and the error code, but not
                // the creative or the network.
                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                    try {
                        JSONObject jResponse = new JSONObject();
                        jResponse.put("adUnitId", ad.getAdUnitId());
                        jResponse.put("placementId", ad.getPlacement());
                        jResponse.put("Error", String.valueOf(errorCode));
                        sendMessage("OnRewardVideoAdPlayFailed", jResponse.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            rewardedAd.loadAd();
        });

        initialized = true;
    }

    public void showRewardVideo(String identification) {
        // If no ad is ready, the show is deferred to onAdLoaded through showWhenLoaded. Before the
        // SDK init callback has made the ad, its first load shows it.
        if (rewardedAd == null) {
            showWhenLoaded = true;
        } else if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        } else {
            showWhenLoaded = true;
            rewardedAd.loadAd();
        }
    }

    /**
     * Stores identification on the placement's AdInfo first. If the ad isn't ready, it marks the
     * ad to show on load and starts a load only when the loading flag is false.
     */
    public void showRewardVideoAd(String placementId, String identification) {
        AdInfo ai = rewardAds.get(placementId);
        if (null == ai) return;

        ai.identification = identification;

        if (ai.rewardVideoAd.isReady()) {
            ai.rewardVideoAd.showAd();
        } else {
            ai.showWhenLoaded = true;
            if (!ai.loading) {
                ai.rewardVideoAd.loadAd();
            }
        }
    }
}
