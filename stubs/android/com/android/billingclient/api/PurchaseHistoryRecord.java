package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's PurchaseHistoryRecord: one past buy as the store recorded it.
 */
public class PurchaseHistoryRecord {
    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }
}
