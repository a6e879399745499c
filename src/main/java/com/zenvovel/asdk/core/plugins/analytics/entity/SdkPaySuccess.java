package com.zenvovel.asdk.core.plugins.analytics.entity;

/**
 * One payment the SDK itself confirmed.
 */
public class SdkPaySuccess {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
