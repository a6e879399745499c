package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClientStateListener: receives the connection setup answer.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
