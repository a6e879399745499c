package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Billing 3 client over one in-memory store per process; every answer comes
 * on the main thread and nothing is sent anywhere. A billing flow is not paid (USER_CANCELED)
 * unless a test called payNextFlow(); a paid flow reports one PURCHASED purchase, which the store
 * owns until it is consumed.
 */
public class BillingClient {
    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** Owned purchases by purchase token. */
    public static final Map<String, Purchase> owned = new LinkedHashMap<>();
    /** Every paid purchase, oldest first. */
    public static final List<Purchase> history = new ArrayList<>();
    /** Consumed purchase tokens, oldest first. */
    public static final List<String> consumed = new ArrayList<>();
    /** The sku of every launched billing flow, paid or not. */
    public static final List<String> flows = new ArrayList<>();
    private static boolean payNext;
    private static int orderCount;

    private final PurchasesUpdatedListener listener;
    private final String packageName;

    private BillingClient(PurchasesUpdatedListener listener, String packageName) {
        this.listener = listener;
        this.packageName = packageName;
    }

    /**
     * Makes the next billing flow pay.
     */
    public static void payNextFlow() {
        System.out.println("[Billing] next flow pays");
        payNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Unlike Play Billing, which binds to the Play Store service and can fail or later call
     * onBillingServiceDisconnected, this stub always answers OK and never reports a disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        System.out.println("[Billing] connect");
        post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    /** Subscriptions are the one feature this store offers. */
    public BillingResult isFeatureSupported(String feature) {
        System.out.println("[Billing] feature supported " + feature);
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return ok();
        }
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported");
    }

    /**
     * Play Billing returns details, with prices, only for skus set up for the app; this stub makes
     * one bare entry for every requested sku, known or not.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        System.out.println("[Billing] sku details " + params.getSkusList() + " " + params.getSkuType());
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        post(() -> detailsListener.onSkuDetailsResponse(ok(), details));
    }

    /**
     * Reports the outcome to the purchases listener; the result only says the flow started.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown and the activity is ignored; whether the flow pays depends
        // only on payNextFlow.
        SkuDetails details = params.getSkuDetails();
        flows.add(details.getSku());
        if (!payNext) {
            System.out.println("[Billing] flow " + details.getSku() + " not paid");
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
            return ok();
        }
        payNext = false;
        Purchase purchase = new Purchase(packageName, details.getSku(), details.getType(),
                String.format("GPA.0000-0000-0000-%05d", ++orderCount), UUID.randomUUID().toString());
        owned.put(purchase.getPurchaseToken(), purchase);
        history.add(purchase);
        System.out.println("[Billing] flow " + details.getSku() + " paid, token " + purchase.getPurchaseToken());
        post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        return ok();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (purchase.skuType.equals(skuType)) {
                purchases.add(purchase);
            }
        }
        System.out.println("[Billing] owned " + skuType + ": " + purchases.size());
        return new Purchase.PurchasesResult(ok(), purchases);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : history) {
            if (purchase.skuType.equals(skuType)) {
                records.add(new PurchaseHistoryRecord(purchase));
            }
        }
        System.out.println("[Billing] history " + skuType + ": " + records.size());
        post(() -> historyListener.onPurchaseHistoryResponse(ok(), records));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.getPurchaseToken();
        boolean found = owned.remove(token) != null;
        if (found) {
            consumed.add(token);
        }
        System.out.println("[Billing] consume " + token + (found ? "" : " not owned"));
        post(() -> consumeListener.onConsumeResponse(found ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase = owned.get(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        System.out.println("[Billing] acknowledge " + params.getPurchaseToken() + (purchase != null ? "" : " not owned"));
        post(() -> ackListener.onAcknowledgePurchaseResponse(purchase != null ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned")));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        /**
         * Like the library, refuses a client without pending purchases enabled.
         */
        public BillingClient build() {
            // Play Billing also refuses a missing purchases listener; this stub accepts null.
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            System.out.println("[Billing] client built");
            return new BillingClient(listener, context.getPackageName());
        }
    }
}
