/*
 * Wraps one process-wide Google Play BillingClient held in static fields, so every caller shares
 * the same client, activity and connection flag. init builds the client with a purchase listener
 * that only logs, stores the activity and starts connecting, and the connection callback sets or
 * clears mIsServiceConnected. Every other method throws IllegalArgumentException if init has not
 * run. The SKU, launch, feature, consume and acknowledge calls first start a new connection when
 * the flag is false, while the two purchase queries do not. Async results go to listeners the
 * caller supplies, and queryPurchases answers synchronously.
 */
package com.jalmevio.gp.nightclub;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

public class TestBillingClientManager {

    private static final String TAG = TestBillingClientManager.class.getName();

    /**
     * Public and static, so it is shared process-wide; each init call replaces it with a new
     * client.
     */
    public static BillingClient billingClient;
    /**
     * Set to true only by a setup callback reporting OK and cleared on disconnect, so a failed
     * setup leaves it false and the next request starts another connection.
     */
    private static boolean mIsServiceConnected = false;

    /**
     * Kept only for launchBillingFlow, which needs an Activity to show the purchase screen.
     */
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        // Purchase updates, including results of launchBillingFlow, end in this log call, so they
        // are not forwarded anywhere from this class.
        billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
            {
                // 购买结果在此只记录日志，不做处理
                Log.d(TAG, "onPurchasesUpdated: ");
            }
        }).enablePendingPurchases().build();
        mActivity = activity;
        // Connecting is asynchronous: init returns before the setup callback has set the flag.
        connectionService();

    }


    /**
     * Each call begins a new startConnection with a fresh listener; it does not check whether an
     * attempt is already running.
     */
    public static void connectionService() {
        if (billingClient == null) {
            throw new IllegalArgumentException("Please call init(); first!");
        }
        // 连接服务
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other response code leaves the flag unchanged.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * 用于查询 Google 商品详情
     */
    public static void querySkuDetailsAsync(@BillingClient.SkuType String skuType, SkuDetailsResponseListener listener, String... skus) {
        if (billingClient == null) {
            throw new IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!");
        }

        if (!mIsServiceConnected) {
            connectionService();
        }

        // The varargs become the SKU list, e.g. skus "a","b" give a two-item list, and a call with
        // no SKUs gives an empty list.
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(skuType)
                .setSkusList(Arrays.asList(skus)).build();

        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
    }

    public static BillingResult launchBillingFlow(SkuDetails skuDetails) {
        if (mActivity == null || billingClient == null) {
            throw new IllegalArgumentException("launchBillingFlow(); error . Please call init(); first!");
        }

        if (!mIsServiceConnected) {
            connectionService();
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).build();

        // The returned BillingResult only reports whether the flow could start; the purchase
        // itself arrives later in the logging listener set in init.
        return billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    public static boolean isFeatureSupported(String type) {
        if (billingClient == null) {
            throw new IllegalArgumentException("isFeatureSupported(); error . Please call init(); first!");
        }

        if (!mIsServiceConnected) {
            connectionService();
        }

        BillingResult billingResult =  billingClient.isFeatureSupported(type);
        // Only OK counts as supported; any other code logs the debug message and returns false.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        } else {
            Log.e(TAG, "isFeatureSupported: isFeatureSupported = false , errorMsg : " + billingResult.getDebugMessage());
            return false;
        }
    }

    public static void consumeAsync (Purchase purchase, ConsumeResponseListener listener){
        if (billingClient == null) {
            throw new IllegalArgumentException("consumeAsync(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService();
        }

        // Only a PURCHASED purchase that is not yet acknowledged is consumed; for any other
        // purchase nothing is sent and the listener is never called.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * 确认 Google 支付
     */
    public static void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        if (billingClient == null) {
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService();
        }

        // Same gate as consumeAsync: pending or already acknowledged purchases are skipped
        // silently, with no listener callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
    }

    public static List<Purchase> queryPurchases(@BillingClient.SkuType String skuType) {
        if (billingClient == null) {
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }

        // Runs on the calling thread without the connection check the other requests make.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return purchasesResult.getPurchasesList();
        } else {
            // A failed query yields null rather than an empty list, so callers must null-check.
            return null;
        }
    }

    public static void queryPurchaseHistoryAsync(
            @BillingClient.SkuType String skuType,
            PurchaseHistoryResponseListener listener) {
        if (billingClient == null) {
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }

        // Passes the listener straight through; no reconnect is attempted here.
        billingClient.queryPurchaseHistoryAsync(skuType,listener);

    }
}
