package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a MAX rewarded ad (one per ad unit): loads fill at once unless a test has switched
 * fill off, and plays a shown ad through to its end; every callback comes on the main thread.
 */
public class MaxRewardedAd {
    /** Error code of a load without fill. */
    public static final int ERROR_NO_FILL = 204;
    /** Error code of a show without a ready ad. */
    public static final int ERROR_NOT_READY = -24;
    public static final String NETWORK_NAME = "AppLovin";

    /** Whether loads find an ad; tests switch it off to get load failures. */
    public static volatile boolean fill = true;
    /** The ad of each ad unit. */
    public static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private static int creativeCount;

    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    /** The loaded ad, null while none is ready. */
    private MaxAd loaded;
    public int loadCount;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadCount++;
        boolean filled = fill;
        System.out.println("MaxRewardedAd: loadAd " + adUnitId + (filled ? "" : " (no fill)"));
        main.post(() -> {
            if (filled) {
                loaded = new MaxAd(adUnitId, "", "creative-" + (++creativeCount), NETWORK_NAME);
                System.out.println("MaxRewardedAd: loaded " + loaded.getCreativeId());
                listener.onAdLoaded(loaded);
            } else {
                System.out.println("MaxRewardedAd: load failed " + ERROR_NO_FILL);
                listener.onAdLoadFailed(adUnitId, ERROR_NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        MaxAd ad = loaded;
        loaded = null;
        if (ad == null) {
            System.out.println("MaxRewardedAd: showAd " + adUnitId + " not ready");
            main.post(() -> listener.onAdDisplayFailed(new MaxAd(adUnitId, "", null, null), ERROR_NOT_READY));
            return;
        }
        System.out.println("MaxRewardedAd: showAd " + ad.getCreativeId());
        main.post(() -> {
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        });
    }
}
