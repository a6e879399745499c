/*
 * Contract for a union plugin, meaning a channel's own login, binding, real-name, user center,
 * role reporting, logout, exit and pay. Each optional feature has an isSupport query beside its
 * action.
 */
package com.zenvovel.asdk.core.plugins.union.api;

import android.app.Activity;

import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.RoleInfo;
import com.zenvovel.asdk.core.plugins.api.IPlugin;
import com.zenvovel.asdk.core.plugins.union.callback.QueryRealNameInfoCallback;
import com.zenvovel.asdk.core.plugins.union.entity.BindUserInfo;
import com.zenvovel.asdk.core.plugins.union.entity.OrderInfo;
import com.zenvovel.asdk.core.plugins.union.entity.PreOrderResult;

/**
 * A union (co-operation channel) plugin: its own login, binding, real-name, user center and pay.
 */
public interface IUnion extends IPlugin {
    void login(Activity activity);

    void freeLogin(Activity activity);

    /**
     * Queried before freeLogin, like the other isSupport methods before their actions.
     */
    boolean isSupportFreeLogin();

    BindUserInfo[] getBindInfo();

    boolean isSupportBind();

    void bind(int type);

    boolean isSupportRealName();

    void enterRealName(Activity activity);

    boolean isSupportQueryRealNameInfo();

    void queryRealNameInfo(QueryRealNameInfoCallback callback);

    /**
     * UnionHelper forwards role events here when a union is set.
     */
    void submitRoleInfoByEvent(EventData eventData);

    void logout(Activity activity);

    boolean isSupportExitDialog();

    void exit(Activity activity);

    boolean isSupportUserCenter();

    void enterUserCenter(Activity activity);

    /**
     * Unlike IUnionManager.pay, this takes the PreOrderResult as well.
     */
    void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PreOrderResult result);
}
