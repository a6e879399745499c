/*
 * Runs in-app purchases through the Play Billing client and reports each purchase to the game's
 * server. pay() stores a PayInfo under its product id, settles purchases already owned, then looks
 * up product details and launches the billing flow. Results from the listener or from purchase
 * queries go through processPurchases, which acknowledges or consumes each purchase.
 * notifyIAPResult then builds a JSON receipt, saves it in a pending list and passes it to
 * PaySuccess, which sends it to ServerApi and removes it whatever the outcome. onEnterGame should
 * run before pay, since pay copies its zone and userId; it also replays pending receipts, and all
 * state is shared through one preferences file and the connected flag.
 */
package cn.zenvovel.elexsdk.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.zenvovel.elexsdk.ElexCallback;
import cn.zenvovel.elexsdk.ElexException;
import cn.zenvovel.elexsdk.User;
import cn.zenvovel.elexsdk.internal.ServerApi;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

//Google支付管理类
public class IabManager {

    /**
     * Used both for the host's success and failure hooks and for internal continuations that run
     * once purchase handling has reported back.
     */
    public interface CallBackAction {
        void callBack();
    }

    /**
     * Purchase tokens whose consume call is still in flight, created lazily on first use; it stops
     * the listener and a purchase query from consuming the same token twice at once.
     */
    private Set<String> tokensToBeConsumed;
    private BillingClient billingClient;
    private Activity activity;
    private String zone;
    private String userId;

    /**
     * Either hook may be null; every call site checks before invoking.
     */
    private CallBackAction paySuccess;
    private CallBackAction payFail;

    /**
     * All state lives in one preferences file.
     */
    private final String prefsName = "share";
    private final int mode = Context.MODE_PRIVATE;
    /**
     * Holds a JSON PayInfoMap keyed by product id, so a finished purchase can be matched back to
     * the order that started it.
     */
    private final String pidMapKey = "payInfoMap";
    /**
     * Holds a JSON SavedPayInfo list of receipts built but not yet settled with the server.
     */
    private final String payedInfoKey = "payedInfo";

    /**
     * Set true only after a setup result of OK; pay and onEnterGame use it to skip
     * startConnection.
     */
    private boolean connected = false;
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Only an OK code with a non-empty list is processed, with no continuation; a cancel,
            // an error or an OK with no purchases shows the code and fires the failure hook.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                processPurchases(purchases, null);
            } else {
                Toast.makeText(activity.getApplication(), "pay failed "+ billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();
                PayFailure();
            }
        }
    };

    //构造函数
    public IabManager(Activity activity, CallBackAction paySuccess, CallBackAction payFail) {
        this.activity = activity;
        this.paySuccess = paySuccess;
        this.payFail = payFail;
        this.connected = false;
        // The listener set here receives the outcome of every launchBillingFlow call made by
        // doPay.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    //进入游戏回调
    public void onEnterGame(String zone, String userId) {
        this.zone = zone;
        this.userId = userId;
        //检查本地缓存中的本地订单
        SavedPayInfo savedPayInfo = readPayedInfo();
        if (savedPayInfo != null && savedPayInfo.infos != null) {
            for (PayInfo info : savedPayInfo.infos) {
                PaySuccess(info);
            }
        }

        // When setup does not return OK, no query runs; owned purchases are picked up on a later
        // call.
        if (connected) {
            queryPurchased();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        connected = true;
                        //获取当前订单状态
                        queryPurchased();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    //发起支付
    public void pay(int activityId, String pid, String orderId) {
        // Zone and userId are copied now, so they are null if onEnterGame has not run yet.
        final PayInfo payInfo = new PayInfo();
        payInfo.zone = zone;
        payInfo.userId = userId;
        payInfo.activityId = activityId;
        payInfo.pid = pid;
        payInfo.orderId = orderId;
        // The market check, the connection and the query chain start from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!haveGoogleMarketClient()) {
                    Toast.makeText(activity.getApplication(), "no Google Market Client", Toast.LENGTH_SHORT).show();
                    PayFailure();
                    return;
                }

                if (connected) {
                    //获取当前订单状态然后拉起支付
                    doQueryPurchased(() -> doPay(payInfo));
                } else {
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                connected = true;
                                doQueryPurchased(() -> doPay(payInfo));
                            }
                        }
                        @Override
                        public void onBillingServiceDisconnected() {
                            // A lost connection during setup counts as a failed payment.
                            Toast.makeText(activity.getApplication(), "google connect failed", Toast.LENGTH_SHORT).show();
                            PayFailure();
                        }
                    });
                }
            }
        });
    }

    //查询当前订单状态
    private void queryPurchased() {
        doQueryPurchased(null);
    }

    private void doQueryPurchased(CallBackAction callBackAction) {
        // A synchronous query of cached purchases; subscriptions are added only when the device
        // supports them.
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = new ArrayList<Purchase>();
        if (queryPurchases.getPurchasesList() != null) {
            purchases.addAll(queryPurchases.getPurchasesList());
        }
        if (areSubscriptionsSupported()) {
            Purchase.PurchasesResult queryPurchasesSub = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (queryPurchasesSub.getPurchasesList() != null) {
                purchases.addAll(queryPurchasesSub.getPurchasesList());
            }
        }

        // With nothing owned, the continuation runs at once, so pay goes straight to doPay.
        if (purchases.size() > 0) {
            processPurchases(purchases, callBackAction);
        } else if (callBackAction != null) {
            callBackAction.callBack();
        }
    }

    private boolean areSubscriptionsSupported() {
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Asks the package manager whether any app can handle a market search link; no match means no
     * store client and pay fails early.
     */
    private boolean haveGoogleMarketClient() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=foo"));  //query foo
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> result = pm.queryIntentActivities(intent, 0);
        return result.size() > 0;
    }

    //拉起支付
    private void doPay(PayInfo payInfo) {
        List<String> list = new ArrayList<>();
        list.add(payInfo.pid);

        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        // Ids starting with "nc_sb_" are queried as subscriptions and all others as in-app items.
        // For example, "nc_sb_x" is SUBS, while "nc_x" and "gold" are INAPP.
        if (!payInfo.pid.startsWith("nc_sb_")) { //应用内商品
            skuDetailsParams
                    .setSkusList(list)
                    .setType(BillingClient.SkuType.INAPP);
        } else {  //订阅
            skuDetailsParams
                    .setSkusList(list)
                    .setType(BillingClient.SkuType.SUBS);
        }

        // This runs asynchronously, and only the first SkuDetails returned is used for the flow.
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {  //获取商品成功
                    try {
                        // Saved before the flow launches so notifyIAPResult can recover activityId
                        // and orderId by sku. A later pay for the same pid overwrites this entry,
                        // and a write error stops the launch and fires the failure hook.
                        savePayInfoToMap(payInfo);
                        SkuDetails skuDetails = skuDetailsList.get(0);
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        PayFailure();
                    }
                } else {
                    Toast.makeText(activity.getApplication(), "no product found", Toast.LENGTH_SHORT).show();
                    PayFailure();
                }
            } else {
                Toast.makeText(activity.getApplication(), "query product failed", Toast.LENGTH_SHORT).show();
                PayFailure();
            }
        });
    }

    /**
     * Reads, updates and writes back the whole map; commit writes synchronously, so the entry is
     * stored before the flow starts.
     */
    private void savePayInfoToMap(PayInfo payInfo) throws JsonProcessingException {
        ObjectMapper objectMapper = new ObjectMapper();
        SharedPreferences sharedPref = activity.getSharedPreferences(prefsName, mode);
        String pidInfo = sharedPref.getString(pidMapKey, "");
        PayInfoMap payInfoMap;
        if (pidInfo != null && !pidInfo.isEmpty()) {
            payInfoMap = objectMapper.readValue(pidInfo, PayInfoMap.class);
        } else {
            payInfoMap = new PayInfoMap();
        }
        payInfoMap.payInfoMap.put(payInfo.pid, payInfo);
        String json = objectMapper.writeValueAsString(payInfoMap);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(pidMapKey, json);
        editor.commit();
    }

    /**
     * Returns null when the key is missing or empty, the JSON will not parse or the pid has no
     * entry; errors are swallowed.
     */
    private PayInfo readPayInfo(String pid) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            SharedPreferences sharedPref = activity.getSharedPreferences(prefsName, mode);
            String pidInfo = sharedPref.getString(pidMapKey, "");
            if (pidInfo != null && !pidInfo.isEmpty()) {
                PayInfoMap payInfoMap = objectMapper.readValue(pidInfo, PayInfoMap.class);
                return payInfoMap.payInfoMap.get(pid);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    //处理支付结果
    private void processPurchases(List<Purchase> purchases, CallBackAction callBackAction) {
        // Only PURCHASED entries are handled, so pending ones wait for a later query. If none are
        // handled, the continuation runs here, because no async callback will run it.
        boolean find = false;
        for (Purchase purchase: purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                find = true;
                // A sku starting with "nc_" is acknowledged and kept, which covers "nc_sb_"
                // subscriptions too; any other sku is consumed so it can be bought again.
                if (purchase.getSku().startsWith("nc_")) { //不消耗
                    acknowledgeNonConsumablePurchasesAsync(purchase, callBackAction);
                } else {
                    handleConsumablePurchasesAsync(purchase, callBackAction);
                }
            }
        }
        if (!find && callBackAction != null) {
            callBackAction.callBack();
        }
    }

    /**
     * The continuation runs after the acknowledge call returns, whether it succeeded or failed.
     */
    private void acknowledgeNonConsumablePurchasesAsync(Purchase purchase, CallBackAction callBackAction) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // 购买成功的回调
                notifyIAPResult(purchase);
            } else {
                Toast.makeText(activity.getApplication(), "acknowledge failed", Toast.LENGTH_SHORT).show();
                PayFailure();
            }
            if (callBackAction != null) callBackAction.callBack();
        });
    }

    private void handleConsumablePurchasesAsync(final Purchase purchase, CallBackAction callBackAction) {
        // When a token is already in flight, only the continuation runs; the callback already
        // pending for that token will report the purchase.
        if (tokensToBeConsumed == null) {
            tokensToBeConsumed = new HashSet<>();
        } else if (tokensToBeConsumed.contains(purchase.getPurchaseToken())) {
            if (callBackAction != null) callBackAction.callBack();
            return;
        }
        tokensToBeConsumed.add(purchase.getPurchaseToken());
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            // 消耗购买的结果
            tokensToBeConsumed.remove(purchase.getPurchaseToken());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // 购买成功的回调
                notifyIAPResult(purchase);

            } else {
                // 支付失败的回调
                Toast.makeText(activity.getApplication(), "consume failed", Toast.LENGTH_SHORT).show();
                PayFailure();
            }
            if (callBackAction != null) callBackAction.callBack();
        });
    }

    /**
     * Builds the receipt and starts server confirmation for one purchase. It works on a copy of
     * the stored order so the map entry is left untouched.
     */
    private void notifyIAPResult(Purchase purchase) {
        JSONObject resultObj = new JSONObject();
        try {
            PayInfo payInfo = readPayInfo(purchase.getSku());
            PayInfo savedInfo;
            // With no stored order for this sku, the receipt goes out with activityId 0 and a null
            // orderId.
            if (payInfo == null) {
                savedInfo = new PayInfo();
                savedInfo.zone = zone;
                savedInfo.userId = userId;
                savedInfo.pid = purchase.getSku();
            } else {
                savedInfo = payInfo.newCopy();
            }
            // The receipt JSON carries result 0 with the purchase token, the original purchase
            // JSON and its signature.
            resultObj.put("result", 0);
            resultObj.put("googlePlayToken", purchase.getPurchaseToken());
            resultObj.put("googlePlaySignatureData", purchase.getOriginalJson());
            resultObj.put("googlePlaySignature", purchase.getSignature());
            savedInfo.receipt = resultObj.toString();
            // Saved before the server call, so the receipt survives a crash and is sent again by
            // onEnterGame.
            savePayedInfo(savedInfo);
            PaySuccess(savedInfo);
        } catch (JSONException e) {
            Log.e("error:", e.getMessage());
        }
    }

    /**
     * Returns null when nothing is stored or the stored JSON will not parse.
     */
    private SavedPayInfo readPayedInfo() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            SharedPreferences sharedPref = activity.getSharedPreferences(prefsName, mode);
            String payedInfo = sharedPref.getString(payedInfoKey, "");
            if (payedInfo != null && !payedInfo.isEmpty()) {
                return objectMapper.readValue(payedInfo, SavedPayInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends to the stored list, starting a new list when the key is empty; errors are only
     * logged.
     */
    private void savePayedInfo(PayInfo payInfo) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            SharedPreferences sharedPref = activity.getSharedPreferences(prefsName, mode);
            String payedInfo = sharedPref.getString(payedInfoKey, "");
            SavedPayInfo savedPayInfo;
            if (payedInfo != null && !"".equals(payedInfo)) {
                savedPayInfo = objectMapper.readValue(payedInfo, SavedPayInfo.class);
            } else {
                savedPayInfo = new SavedPayInfo();
            }
            savedPayInfo.infos.add(payInfo);
            String json = objectMapper.writeValueAsString(savedPayInfo);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(payedInfoKey, json);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the list without the entry whose receipt matches; the list is written back
     * unchanged when nothing matches.
     */
    private void removePayedInfo(PayInfo payInfo) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            SharedPreferences sharedPref = activity.getSharedPreferences(prefsName, mode);
            String payedInfo = sharedPref.getString(payedInfoKey, "");
            SavedPayInfo savedPayInfo;
            if (payedInfo != null && !"".equals(payedInfo)) {
                savedPayInfo = objectMapper.readValue(payedInfo, SavedPayInfo.class);
            } else {
                savedPayInfo = new SavedPayInfo();
            }
            savedPayInfo.removeByReceipt(payInfo.receipt);
            String json = objectMapper.writeValueAsString(savedPayInfo);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(payedInfoKey, json);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both server outcomes remove the pending receipt on the UI thread, so a rejected receipt is
     * not sent again. Success calls the success hook, and an error shows a toast and calls the
     * failure hook.
     */
    private void PaySuccess(PayInfo payInfo) {
        ServerApi.checkGoogleOrder(activity, payInfo.zone, payInfo.userId, payInfo.activityId, payInfo.orderId, payInfo.receipt, new ElexCallback() {
            @Override
            public void onSuccess(User user) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removePayedInfo(payInfo);
                        if (paySuccess != null) {
                            paySuccess.callBack();
                        }
                    }
                });
            }
            @Override
            public void onError(ElexException rsException) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplication(), "verify failed", Toast.LENGTH_SHORT).show();
                        removePayedInfo(payInfo);
                        PayFailure();
                    }
                });
            }
        });
    }

    /**
     * Failure is reported only through this hook; the callers show their own toast first.
     */
    private void PayFailure() {
        if (payFail != null) {
            payFail.callBack();
        }
    }

    /**
     * JSON shape stored under pidMapKey; Jackson fills its public field through the default
     * constructor.
     */
    public static class PayInfoMap {
        public HashMap<String, PayInfo> payInfoMap = new HashMap<>();
    }

    public static class SavedPayInfo {
        public List<PayInfo> infos = new ArrayList<>();

        /**
         * Scans from the end and removes only the last match. For example, with receipts [A,B,A]
         * and A, index 2 goes and [A,B] is left.
         */
        public void removeByReceipt(String receipt) {
            for (int i = infos.size() - 1; i >= 0; i--) {
                if (infos.get(i).receipt.equals(receipt)) {
                    infos.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Order data carried from pay through to the server check; receipt stays null until
     * notifyIAPResult sets it.
     */
    public static class PayInfo {
        public String zone;
        public String userId;
        public int activityId;
        public String orderId;
        public String pid;
        public String receipt;

        /**
         * A field-by-field copy; all fields are Strings or an int, so changing the copy's fields
         * never affects the original.
         */
        public PayInfo newCopy() {
            PayInfo result = new PayInfo();
            result.zone = zone;
            result.userId = userId;
            result.activityId = activityId;
            result.orderId = orderId;
            result.pid = pid;
            result.receipt = receipt;
            return result;
        }
    }
}
