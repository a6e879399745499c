/*
 * Implements the union manager as an inert stub. Every action method does nothing, every isSupport
 * query returns false, getBindInfo returns an empty array and getUnionParam returns null. Unlike
 * DefaultUnion, its logout and exit methods and its notifyLogoutSuc and notifyExitSuc hooks report
 * nothing, so a caller that relies on those notifications never hears back.
 */
package com.zenvovel.asdk.core.plugins.union.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.RoleInfo;
import com.zenvovel.asdk.core.plugins.union.callback.QueryRealNameInfoCallback;
import com.zenvovel.asdk.core.plugins.union.entity.BindUserInfo;
import com.zenvovel.asdk.core.plugins.union.entity.OrderInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultUnionManager implements IUnionManager {
    @Override
    public void login(Activity activity) {
    }

    @Override
    public void freeLogin(Activity activity) {

    }

    /**
     * No logout notification is sent here, unlike DefaultUnion.logout, which calls
     * UnionHelper.notifyLogoutSuc.
     */
    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void exit(Activity activity) {
    }

    /**
     * Takes no PreOrderResult, unlike DefaultUnion.pay; nothing is charged and no callback
     * follows.
     */
    @Override
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {

    }

    @Override
    public BindUserInfo[] getBindInfo() {
        // Returns a new zero-length array, so callers can loop over it with no null check.
        return new BindUserInfo[0];
    }

    @Override
    public void bind(int type) {

    }

    /**
     * This query is named isSupportEnterRealName here, while DefaultUnion uses isSupportRealName;
     * both return false.
     */
    @Override
    public boolean isSupportEnterRealName() {
        return false;
    }

    @Override
    public void enterRealName(Activity activity) {

    }

    @Override
    public void enterUserCenter(Activity activity) {

    }

    @Override
    public void submitRoleInfoByEvent(EventData eventData) {

    }

    @Override
    public boolean isSupportUserCenter() {
        return false;
    }

    @Override
    public boolean isSupportFreeLogin() {
        return false;
    }

    @Override
    public boolean isSupportBind() {
        return false;
    }

    @Override
    public boolean isSupportExitDialog() {
        return false;
    }

    @Override
    public boolean isSupportQueryRealNameInfo() {
        return false;
    }

    /**
     * The callback is never called, so any wait for real-name data does not end here.
     */
    @Override
    public void queryRealNameInfo(QueryRealNameInfoCallback callback) {

    }

    @Override
    public JSONObject getUnionParam() {
        // Returns null, not an empty object, so callers must check for null before reading any
        // key.
        return null;
    }

    @Override
    public void setParam(JSONObject params) {

    }

    @Override
    public void setParam(JSONArray array) {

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

    /**
     * Receives the logout-success signal but keeps no state and forwards it nowhere.
     */
    @Override
    public void notifyLogoutSuc() {

    }

    /**
     * Same as notifyLogoutSuc: the exit-success signal is dropped.
     */
    @Override
    public void notifyExitSuc() {

    }

}
