package com.zenvovel.asdk.track.entity.game;

import com.zenvovel.asdk.core.util.MapWrapper;

import java.util.Map;

/**
 * A pay request (stage 1) or pay success (stage 2) with the role that paid.
 */
public class PayInfo {
    private int pay_stage;
    private String product_id;
    private String product_name;
    private String product_price;
    private int product_num;
    private String currency_amount;
    private String currency_type;
    private String cp_order_id;
    private String sdk_order_id;
    private String activityId;
    private String payId;
    private RoleInfo role_info;

    /**
     * Reads the pay fields from event params keyed by the same names; missing ones stay empty.
     */
    public PayInfo(Map<String, Object> params, RoleInfo roleInfo) {
        role_info = roleInfo;
        if (params == null) {
            return;
        }
        product_id = MapWrapper.getStr("product_id", params);
        product_name = MapWrapper.getStr("product_name", params);
        product_price = MapWrapper.getStr("product_price", params);
        product_num = MapWrapper.getInt("product_num", params);
        currency_amount = MapWrapper.getStr("currency_amount", params);
        currency_type = MapWrapper.getStr("currency_type", params);
        cp_order_id = MapWrapper.getStr("cp_order_id", params);
        sdk_order_id = MapWrapper.getStr("sdk_order_id", params);
        activityId = MapWrapper.getStr("activityId", params);
        payId = MapWrapper.getStr("payId", params);
    }

    public void setPayStage(int payStage) {
        pay_stage = payStage;
    }
}
