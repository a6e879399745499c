package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's SkuDetails: the sku and its type (inapp or subs).
 */
public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
