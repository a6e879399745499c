/*
 * Supplies a no-op function plugin whose only working paths send authorization and bind-account
 * callbacks back into its own overridable hooks. onCreate runs the three item-registration steps
 * in a fixed order. Both callback factories route the state string into onClientAuthorize or
 * reqAuthorizeInfo, so a subclass that overrides those hooks receives the dispatched calls. Every
 * other lifecycle, parameter and feature method does nothing.
 */
package com.zenvovel.asdk.core.plugins.function.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zenvovel.asdk.core.plugins.function.entity.AuthorizeItem;
import com.zenvovel.asdk.core.plugins.function.entity.GridCallback;
import com.zenvovel.asdk.core.plugins.function.entity.GridItem;
import com.zenvovel.asdk.core.plugins.function.listener.AuthorizeCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultFunction implements IFunction {
    @Override
    public void addAuthorizeItem() {

    }

    @Override
    public AuthorizeCallback getAuthorizeCallback() {
        // Each call builds a new callback instance that calls back into this object, so a
        // subclass's overrides of onClientAuthorize and reqAuthorizeInfo take effect.
        return new AuthorizeCallback() {
            @Override
            public void onAuthorize(AuthorizeItem authorizeItem) {
                // Only the item's state is forwarded, while scene, content and drawable are
                // dropped; AuthorizeItem.executeAuthorize sets that state just before invoking
                // this.
                onClientAuthorize(authorizeItem.getState());
            }

            @Override
            public void onAuthorizeReq(Map<String, Object> params, String state) {
                reqAuthorizeInfo(params, state);
            }
        };
    }

    @Override
    public void addBindAccountItem() {

    }

    @Override
    public void bindAccountReq(Activity activity, Map<String, Object> params, String state) {
    }

    @Override
    public GridCallback getBindAccountCallback() {
        return new GridCallback() {
            @Override
            public void onCallback(GridItem gridItem) {
                // Bind-account clicks reuse the authorize hook instead of a separate one, so
                // onClientAuthorize receives states from both kinds of item.
                onClientAuthorize(gridItem.getState());
            }
        };
    }

    @Override
    public void addShareItem() {

    }

    @Override
    public void showGameBox(Activity activity) {
    }

    @Override
    public void withdrawal(Activity activity) {
    }

    @Override
    public void setParam(JSONObject object) {

    }

    @Override
    public void setParam(JSONArray array) {

    }

    @Override
    public void setPlayerId(String playerId) {

    }

    @Override
    public void onCreate(Activity activity) {
        // Authorization items are registered first, then bind-account items, then share items; all
        // three methods are empty here, so only subclass overrides add anything.
        addAuthorizeItem();
        addBindAccountItem();
        addShareItem();
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onAttachBaseContext(Context context) {

    }

    @Override
    public void onApplicationOnCreate(Application application) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onClientAuthorize(String state) {

    }

    @Override
    public void reqAuthorizeInfo(Map<String, Object> params, String state) {

    }

    @Override
    public void onInitApiSuc() {

    }
}
