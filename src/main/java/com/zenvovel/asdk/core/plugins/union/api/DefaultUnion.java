/*
 * Supplies a fallback union-channel implementation that reports no optional features and performs
 * no login, binding, real-name, user-center or payment work. Its only side effects are in logout
 * and exit, which immediately report success through UnionHelper so the caller's flow can finish.
 * Every isSupport query returns false, so callers that check them should skip the matching
 * actions.
 */
package com.zenvovel.asdk.core.plugins.union.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zenvovel.asdk.core.plugins.UnionHelper;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.RoleInfo;
import com.zenvovel.asdk.core.plugins.union.callback.QueryRealNameInfoCallback;
import com.zenvovel.asdk.core.plugins.union.entity.BindUserInfo;
import com.zenvovel.asdk.core.plugins.union.entity.OrderInfo;
import com.zenvovel.asdk.core.plugins.union.entity.PreOrderResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc : 联运接口默认实现类
 */
public class DefaultUnion implements IUnion {
    @Override
    public void login(Activity activity) {
    }

    @Override
    public void freeLogin(Activity activity) {

    }

    @Override
    public boolean isSupportFreeLogin() {
        // False tells callers that free login is unavailable, and freeLogin itself also does
        // nothing.
        return false;
    }

    @Override
    public BindUserInfo[] getBindInfo() {
        // Returns a new empty array instead of null, so callers can iterate it without a null
        // check.
        return new BindUserInfo[0];
    }

    @Override
    public boolean isSupportBind() {
        return false;
    }

    @Override
    public void bind(int type) {

    }

    @Override
    public boolean isSupportRealName() {
        return false;
    }

    @Override
    public void enterRealName(Activity activity) {

    }

    @Override
    public boolean isSupportQueryRealNameInfo() {
        return false;
    }

    /**
     * The callback is never invoked, so code waiting on it receives no result;
     * isSupportQueryRealNameInfo returning false signals this.
     */
    @Override
    public void queryRealNameInfo(QueryRealNameInfoCallback callback) {

    }

    @Override
    public void submitRoleInfoByEvent(EventData eventData) {

    }

    @Override
    public void logout(Activity activity) {
        // Reports logout success at once without ending any session itself.
        UnionHelper.notifyLogoutSuc();
    }

    @Override
    public boolean isSupportExitDialog() {
        return false;
    }

    @Override
    public void exit(Activity activity) {
        // Exit succeeds immediately, which matches isSupportExitDialog returning false: no
        // confirmation dialog is shown.
        UnionHelper.notifyExitSuc();
    }

    @Override
    public boolean isSupportUserCenter() {
        return false;
    }

    @Override
    public void enterUserCenter(Activity activity) {

    }

    /**
     * No payment is started and no result is reported, so a caller waiting for a pay outcome
     * receives none.
     */
    @Override
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PreOrderResult result) {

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
}
