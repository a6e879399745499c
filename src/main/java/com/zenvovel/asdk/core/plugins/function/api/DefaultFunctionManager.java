/*
 * Implements the function manager as a stub in which every method does nothing and returns
 * nothing, including the authorize, bind, share and game-box entry points and the lifecycle hooks.
 * Calls such as authorize(activity, scene, state) complete silently without dispatching to any
 * IFunction or item.
 */
package com.zenvovel.asdk.core.plugins.function.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zenvovel.asdk.core.plugins.function.entity.GridItem;
import com.zenvovel.asdk.core.plugins.function.entity.ShareItem;
import com.zenvovel.asdk.core.plugins.function.entity.ShareParams;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultFunctionManager implements IFunctionManager {
    @Override
    public void bindAccount(Activity activity, int scene, String state) {
    }

    @Override
    public void bindAccountReq(Map<String, Object> params, String state) {
    }

    /**
     * The item passed in is discarded, not kept, so calling addBindAccountItem and then
     * bindAccount has no visible effect.
     */
    @Override
    public void addBindAccountItem(GridItem gridItem) {
    }

    /**
     * No authorization UI is shown and no AuthorizeItem callback runs, so the state passed here
     * never reaches onClientAuthorize.
     */
    @Override
    public void authorize(Activity activity, int scene, String state) {
    }

    @Override
    public void authorizeReq(Map<String, Object> params, String state) {
    }

    /**
     * The share params are ignored, and no ShareItem is looked up or called.
     */
    @Override
    public void share(Activity activity, ShareParams params) {

    }

    @Override
    public void addShareItem(ShareItem shareItem) {
    }

    /**
     * The given function is not stored, so a later showGameBox call cannot reach it.
     */
    @Override
    public void setCurBoxFunction(IFunction function) {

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
    public void onInitApiSuc() {

    }
}
