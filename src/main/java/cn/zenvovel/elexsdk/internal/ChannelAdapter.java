package cn.zenvovel.elexsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * Implementations set up their clients in onCreate, so call it first. The host activity must
 * forward its results to onActivityResult, or login and share callbacks never fire.
 */
public interface ChannelAdapter {
    void onCreate(Activity activity, JSONObject defaultSDKInfo);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /// 是否登录
    /// @return 是否已登录
    boolean isLoggedIn(Activity activity);

    /// 已登录的渠道账号 ID
    ///
    /// - returns: 渠道账号 ID，未登录时为 null
    String getLoggedInUserId(Activity activity);

    /// 登录
    void login(Activity activity, ChannelAdapterCallback callback);

    /// 登出
    void logout(Activity activity, ChannelAdapterCallback callback);

    /// 分享图片
    /// @param image image
    /// @param callback 回调
    void shareImage(Activity activity, Bitmap image, ChannelAdapterShareCallback callback);

    /// 分享网页
    /// @param url url
    /// @param callback 回调
    void shareWebPage(Activity activity, String url, ChannelAdapterShareCallback callback);
}
