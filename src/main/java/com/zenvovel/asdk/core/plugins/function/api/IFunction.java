/*
 * Plugin contract for account functions: adding authorize, bind and share items, answering bind
 * and authorize requests, the game box, withdrawal and the player id.
 */
package com.zenvovel.asdk.core.plugins.function.api;

import android.app.Activity;

import com.zenvovel.asdk.core.plugins.api.IPlugin;
import com.zenvovel.asdk.core.plugins.function.entity.GridCallback;
import com.zenvovel.asdk.core.plugins.function.listener.AuthorizeCallback;

import java.util.Map;

/**
 * A function plugin: authorize, bind-account and share items, the game box and withdrawal.
 */
public interface IFunction extends IPlugin {
    void addAuthorizeItem();

    AuthorizeCallback getAuthorizeCallback();

    void addBindAccountItem();

    /**
     * Takes an Activity, a params map and a state string; reqAuthorizeInfo takes the same map and
     * state without an Activity.
     */
    void bindAccountReq(Activity activity, Map<String, Object> params, String state);

    /**
     * Returns the callback a grid item triggers when chosen.
     */
    GridCallback getBindAccountCallback();

    void addShareItem();

    void showGameBox(Activity activity);

    void withdrawal(Activity activity);

    void setPlayerId(String playerId);

    void onClientAuthorize(String state);

    void reqAuthorizeInfo(Map<String, Object> params, String state);
}
