/*
 * Plugin-level router for the game's function calls. Plugins register items through the add
 * methods, and the game's bindAccount, authorize, share, game box and withdrawal calls enter here.
 */
package com.zenvovel.asdk.core.plugins.function.api;

import android.app.Activity;

import com.zenvovel.asdk.core.plugins.api.IPlugin;
import com.zenvovel.asdk.core.plugins.function.entity.GridItem;
import com.zenvovel.asdk.core.plugins.function.entity.ShareItem;
import com.zenvovel.asdk.core.plugins.function.entity.ShareParams;

import java.util.Map;

/**
 * Holds the function plugins' items and routes the game's function calls to them.
 */
public interface IFunctionManager extends IPlugin {
    /**
     * bindAccount and authorize take a scene number and a state string, while the Req variants
     * take a params map and state without an Activity.
     */
    void bindAccount(Activity activity, int scene, String state);

    void bindAccountReq(Map<String, Object> params, String state);

    void addBindAccountItem(GridItem gridItem);

    void authorize(Activity activity, int scene, String state);

    void authorizeReq(Map<String, Object> params, String state);

    void share(Activity activity, ShareParams params);

    void addShareItem(ShareItem shareItem);

    /**
     * Holds the IFunction that the game-box calls refer to.
     */
    void setCurBoxFunction(IFunction function);

    void showGameBox(Activity activity);

    void withdrawal(Activity activity);

    void setPlayerId(String playerId);
}
