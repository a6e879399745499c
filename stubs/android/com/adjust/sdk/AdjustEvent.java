package com.adjust.sdk;

/** Stand-in for an Adjust event: keeps its token, revenue, currency and order id. */
public class AdjustEvent {
    public final String eventToken;
    /** Revenue in major units; null when none was set. */
    public Double revenue;
    public String currency;
    public String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
