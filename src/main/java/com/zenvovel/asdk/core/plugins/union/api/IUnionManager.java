/*
 * Contract for the object between the game and the union plugin, mirroring IUnion's actions and
 * support queries. It adds getUnionParam and the two notify methods that bring results back.
 */
package com.zenvovel.asdk.core.plugins.union.api;

import android.app.Activity;

import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.RoleInfo;
import com.zenvovel.asdk.core.plugins.api.IPlugin;
import com.zenvovel.asdk.core.plugins.union.callback.QueryRealNameInfoCallback;
import com.zenvovel.asdk.core.plugins.union.entity.BindUserInfo;
import com.zenvovel.asdk.core.plugins.union.entity.OrderInfo;

import org.json.JSONObject;

/**
 * Stands between the game and the union plugin; the plugin's logout and exit results come back
 * here through notifyLogoutSuc and notifyExitSuc.
 */
public interface IUnionManager extends IPlugin {
    void login(Activity activity);

    void freeLogin(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    /**
     * Takes no PreOrderResult, unlike IUnion.pay.
     */
    void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);

    BindUserInfo[] getBindInfo();

    void bind(int type);

    /**
     * Named isSupportEnterRealName here, while the plugin's own query is isSupportRealName.
     */
    boolean isSupportEnterRealName();

    void enterRealName(Activity activity);

    void enterUserCenter(Activity activity);

    void submitRoleInfoByEvent(EventData eventData);

    boolean isSupportUserCenter();

    boolean isSupportFreeLogin();

    boolean isSupportBind();

    boolean isSupportExitDialog();

    boolean isSupportQueryRealNameInfo();

    void queryRealNameInfo(QueryRealNameInfoCallback callback);

    /**
     * Returns the union's config entry as a JSON object.
     */
    JSONObject getUnionParam();

    /**
     * UnionHelper.notifyLogoutSuc calls this on whichever manager PluginManager holds at that
     * moment.
     */
    void notifyLogoutSuc();

    /**
     * Reached from UnionHelper.notifyExitSuc in the same way.
     */
    void notifyExitSuc();
}
