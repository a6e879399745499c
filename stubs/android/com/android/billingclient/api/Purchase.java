package com.android.billingclient.api;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Billing's Purchase: one paid sku with its order id, purchase token, original
 * JSON and signature (the SHA-1 hex of the original JSON).
 */
public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    final String skuType;
    private final String sku;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;
    boolean acknowledged;

    Purchase(String packageName, String sku, String skuType, String orderId, String purchaseToken) {
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", orderId);
        json.put("packageName", packageName);
        json.put("productId", sku);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("purchaseToken", purchaseToken);
        json.put("acknowledged", false);
        this.originalJson = new JSONObject(json).toString();
        // Play gives a Base64 RSA signature that verifies against the app's public key; this SHA-1
        // hex verifies against no key.
        this.signature = sha1Hex(originalJson);
    }

    static String sha1Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return String.format("%040x", new BigInteger(1, digest.digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Play Billing reads the state from the purchase and can report PENDING; this stub always
     * reports PURCHASED.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
