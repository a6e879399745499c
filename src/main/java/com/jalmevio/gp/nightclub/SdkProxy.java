/*
 * Bridges a Unity game to native account, payment, sharing, customer-support and analytics
 * services on Android. Unity calls the public methods, and results come back asynchronously
 * through NativeSend, which posts a named message to the "[SDKHelper]" object. The activity and
 * init callback must be set before init, because init reads string resources from the activity and
 * ends by calling the init callback; the login and pay callbacks it registers stay in place
 * afterwards. State is shared across calls: orderId links pay to its success message, roleInfo is
 * filled by refreshRoleInfo and reused by later analytics events, and callbackManager needs
 * onActivityResult forwarded so Facebook dialogs can finish.
 */
package com.jalmevio.gp.nightclub;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import cn.zenvovel.elexsdk.ElexCallback;
import cn.zenvovel.elexsdk.ElexException;
import cn.zenvovel.elexsdk.ElexPayCallback;
import cn.zenvovel.elexsdk.ElexSDK;
import cn.zenvovel.elexsdk.ElexShareCallback;
import cn.zenvovel.elexsdk.User;
import cn.zenvovel.elexsdk.internal.ServerApi;

import com.zenvovel.asdk.ZenvovelAnalytics;
import com.zenvovel.asdk.ZenvovelCore;
import com.zenvovel.asdk.ZenvovelExtend;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.analytics.entity.RoleInfo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkProxy
{
    private static final String SDK_TAG = "SDK";
    /**
     * Host activity passed to the SDK calls below; set by Get or setActivity and not replaced by
     * the class itself.
     */
    private Activity activity;
    /**
     * Null until the first refreshRoleInfo call. After that the same object is updated in place
     * and attached to pay, level-up, register and enter-game events, and to uploadEvent once it
     * exists.
     */
    private RoleInfo roleInfo;
    /**
     * Created once per instance. onActivityResult forwards results to it, which is how the
     * Facebook login in checkFriendList and the friend-finder dialog reach their callbacks.
     */
    private CallbackManager callbackManager;
    /**
     * Order id of the payment last started by pay. The pay success callback sends it to Unity and
     * then sets it to null, which NativeSend turns into an empty string.
     */
    private String orderId = "";
    /**
     * Its onSuccess is called at the end of init once all SDK callbacks are registered; nothing in
     * this class calls onFailed.
     */
    private InitCallback initCallback;

    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Builds a new proxy on each call rather than returning a shared one, so callers must keep the
     * returned instance for orderId, roleInfo and the callback manager to carry across calls.
     */
    public static SdkProxy Get(Activity activity)
    {
        SdkProxy proxy = new SdkProxy();
        proxy.setActivity(activity);
        return proxy;

    }

    public SdkProxy()
    {
        callbackManager = CallbackManager.Factory.create();
    }

    // - 返回渠道ID
    public String getPlatChanelId()
    {
        return String.valueOf(ZenvovelExtend.getChannel());
    }

    // - 返回插件安装接口
    public String getPlatInstallId()
    {
        return ZenvovelExtend.getInstallId();
    }

    // - 返回设备唯一标识
    public String getUDID()
    {
        return ZenvovelExtend.getDeviceId();
    }

    // - 返回区域标记（取渠道ID）
    public String getZoneTag()
    {
        return String.valueOf(ZenvovelExtend.getChannel());
    }

    // - 返回SDK唯一标识
    public String sdkDeviceId()
    {
        return ZenvovelExtend.getDeviceId();
    }

    // - 返回外部存储剩余空间（MB）

    public String InfoGetFreeDiskSpace() {
        // Returned unchanged when external storage is not mounted or the query throws, so callers
        // always get a number as text.
        String freeSpaceMb = "1024";
        try{
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Both factors are long, so the product does not overflow; the two divisions
                // truncate to whole megabytes, e.g. 3000 blocks of 4096 bytes are 12,288,000
                // bytes, 12,000 KB, then 11 MB.
                freeSpaceMb = String.valueOf(availableBlocks*blockSize/1024/1024);
            }
        }
        catch (Throwable e)
        {
            Log.d("Unity", e.getLocalizedMessage());
        }

        return freeSpaceMb;
    }

    // - 初始化SDK
    public void init()
    {

        // Server address and key come from the app's string resources, which is why the activity
        // must already be set.
        ServerApi.setServerInfo(activity.getString(R.string.sdkUrl), activity.getString(R.string.sdkKey));

        JSONObject deviceInfo = new JSONObject();
        try
        {
            // Device id and Google client id are passed as one JSON object to the SDK's onCreate.
            deviceInfo.put("DeviceId", ZenvovelExtend.getDeviceId());
            deviceInfo.put("GoogleClientId", activity.getString(R.string.play_client_id));
            ElexSDK.getInstance().onCreate(activity,deviceInfo);

            ElexSDK.setLoginCallback(new ElexCallback()
            {
                @Override
                public void onSuccess(User user)
                {
                    Log.d("Neko","Login Success:"+user.getUserId());
                    // Unity receives user id and token as one comma-joined string, such as
                    // "1001,abc".
                    NativeSend("LocalAccountLogin", user.getUserId() + "," +user.getToken());
                }

                @Override
                public void onError(ElexException e)
                {


                    // Login failures are only logged; Unity receives no message for them.
                    Log.e("Neko","Login Faied+"+ e.getMessage());
                }
            });

            // Logout results are accepted and ignored.
            ElexSDK.setLogoutCallback(new ElexCallback()
            {
                @Override
                public void onSuccess(User user)
                {

                }

                @Override
                public void onError(ElexException e)
                {

                }
            });

            ElexSDK.setPayCallback(new ElexPayCallback() {
                @Override
                public void onSuccess() {
                    Log.d("Neko","Pay Success");
                    // Sends the id kept by pay and then clears it, so a second success with no new
                    // pay sends an empty string.
                    NativeSend("OnPaySuccess", orderId);
                    orderId = null;
                }

                @Override
                public void onError(ElexException e) {
                    // The failure message carries no order id.
                    NativeSend("OnPayFailed", "");
                    Log.e("Neko","Pay Failed:"+ e.getMessage());

                }
            });

            // Reached only if building deviceInfo threw no JSONException; otherwise the trace is
            // printed and initCallback is not called.
            initCallback.onSuccess();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // - 登陆SDK
    public void login()
    {
        ElexSDK.getInstance().login(activity);
    }

    // - 切换账户
    public void switchAccount(int loginType)
    {
        // The result goes to the shared callback field below, not to a per-call callback.
        ElexSDK.getInstance().switchAccount(activity, loginType, callback);
    }

    /**
     * On success Unity's AccountSwitch gets a JSON object such as {"userId":"1001","token":"abc"};
     * exceptions while building it and SDK errors are swallowed, so a failed switch sends nothing.
     */
    private ElexCallback callback = new ElexCallback() {
        @Override
        public void onSuccess(User user) {
            try {
                JSONObject json = new JSONObject();
                json.put("userId", user.getUserId());
                json.put("token", user.getToken());

                NativeSend("AccountSwitch",json.toString());
                } catch (Exception e) {

                }
            }
            @Override
            public void onError(ElexException e)
            {

            }
    };

    // - 调出客服FAQ
    public void customerFaq()
    {
        FaqConfig.Builder faqBuilder = new FaqConfig.Builder();
        // The conversation entry is offered only after the user marks an FAQ answer as unhelpful.
        faqBuilder.setShowConversationMoment(ShowConversationMoment.AFTER_MARKING_UNHELPFUL);

        AIHelpSupport.showAllFAQSections(faqBuilder.build());
    }

    // - 调出客服聊天框
    public void customerService()
    {
        ConversationConfig.Builder conBuilder = new ConversationConfig.Builder();
        conBuilder.setAlwaysShowHumanSupportButtonInBotPage(true);

        AIHelpSupport.showConversation(conBuilder.build());
    }

    //绑定facebook
    public void bindFacebook()
    {
        // Type 3 is the value used by every Facebook-named method here, including the share calls,
        // and type 1 by the Google-named ones.
        ElexSDK.getInstance().bindAccount(activity, 3, new ElexCallback() {
            @Override
            public void onSuccess(User user) {
                NativeSend("OnBindFacebookSuccess", user.getBindFacebookUserId());
            }

            @Override
            public void onError(ElexException e) {
                // Bind errors are only logged; Unity is not told.
                Log.e("Neko", e.getMessage());
            }
        });
    }

    //绑定google
    public void bindGoogle()
    {
        ElexSDK.getInstance().bindAccount(activity, 1, new ElexCallback() {
            @Override
            public void onSuccess(User user) {
                NativeSend("OnBindGoogleSuccess", user.getBindGoogleUserId());
            }

            @Override
            public void onError(ElexException e) {
                Log.e("Neko", e.getMessage());
            }
        });
    }

    //取消绑定google
    public void unbindGoogle()
    {
        ElexSDK.getInstance().unbindAccount(activity, 1, new ElexCallback() {
            @Override
            public void onSuccess(User user) {
                // Unbind success messages carry an empty param.
                NativeSend("OnUnbindGoogleSuccess", "");
            }

            @Override
            public void onError(ElexException e) {
                Log.e("Neko", e.getMessage());
            }
        });
    }

    //取消绑定facebook
    public void unbindFacebook()
    {
        ElexSDK.getInstance().unbindAccount(activity, 3, new ElexCallback() {
            @Override
            public void onSuccess(User user) {
                NativeSend("OnUnbindFacebookSuccess", "");
            }

            @Override
            public void onError(ElexException e) {
                Log.e("Neko", e.getMessage());
            }
        });
    }

    //获取绑定facebook信息
    public String getFacebookBind()
    {
        // Returns the boolean as "true" or "false" text for Unity.
        return String.valueOf(ElexSDK.getInstance().isBindAccount(3));
    }

    //获取绑定google信息
    public String getGoogleBind()
    {
        return String.valueOf(ElexSDK.getInstance().isBindAccount(1));
    }


    /**
     * Targets the same "[SDKHelper]" object as SdkUtility but uses the method name as given, with
     * no suffix or delimiter; a null param is sent as "".
     */
    private void NativeSend(String method, String param)
    {
        if (param == null)
            UnityPlayer.UnitySendMessage("[SDKHelper]", method, "");
        else
            UnityPlayer.UnitySendMessage("[SDKHelper]", method, param);
    }

    // - 退出游戏
    public void exit()
    {
        // Goes through SdkUtility, so Unity receives "ExitFinished" on its OnNativeMsg method.
        SdkUtility.nativeSendMsg("Exit");
    }


    // 上报支付预下单
    private void uploadPayRequest(String params) {

        try
        {
            // Role fields are read from the same JSON as the order, so pay params may also carry
            // zone, playerId and the other role keys.
            refreshRoleInfo(params);
            EventData eventData = new  EventData("pay_request", "pay_request");
            eventData.setRoleInfo(roleInfo);


            // Each field has a default used when its key is missing: pid "pid", price "0", order
            // "1", currency "USD", activity "0", pay id "1".
            String product_id = "pid";
            String product_name  = "pid";
            String product_price = "0";
            JSONObject paramsJson = new JSONObject(params);
            // The name starts as pid and a title replaces it, e.g. {"pid":"gem1"} gives name
            // "gem1", and adding "title":"Gems" gives "Gems".
            if (paramsJson.has("pid"))
            {
                product_id = paramsJson.getString("pid");
                product_name = product_id;
            }

            if (paramsJson.has("title"))
            {
                product_name = paramsJson.getString("title");
            }

            if (paramsJson.has("money"))
            {
                product_price = paramsJson.getString("money");
            }

            String orderId = "1";
            if (paramsJson.has("orderId"))
            {
                orderId = paramsJson.getString("orderId");
            }
            String currency = "USD";
            if (paramsJson.has("currency"))
            {
                currency = paramsJson.getString("currency");
            }
            String activityId = "0";
            if (paramsJson.has("activityId"))
            {
                activityId = paramsJson.getString("activityId");
            }
            String payId = "1";
            if (paramsJson.has("payId"))
            {
                payId = paramsJson.getString("payId");
            }
            // Price is sent as both product_price and currency_amount, and quantity is fixed at 1;
            // any exception above, including malformed JSON, drops the whole event.
            Map<String, Object> val = new HashMap<>();
            val.put("product_id", product_id);
            val.put("product_name", product_name);
            val.put("product_price", product_price);
            val.put("product_num", 1);
            val.put("currency_amount", product_price);
            val.put("cp_order_id", orderId);
            val.put("currency_type", currency);
            val.put("activityId", activityId);
            val.put("payId", payId);
            eventData.setEventParams(val);
            ZenvovelAnalytics.onPayRequest(eventData);
        }
        catch (Exception e)
        {
        }
    }
    // - 调起支付
    public void pay(String params)
    {


        try {
            // pid and orderId are required: if either is missing, getString throws, the exception
            // is swallowed before ElexSDK.pay is called, and Unity gets neither success nor
            // failure.
            JSONObject paramsJson = new JSONObject(params);

            //获取活动id
            int activityId = 0;
            if (paramsJson.has("activityId"))
            {
                // getInt also accepts a numeric string such as "12"; without the key the activity
                // id stays 0.
                activityId = paramsJson.getInt("activityId");
            }

            String productId = paramsJson.getString("pid");
            // Stored in the field before the SDK pay starts, so the success callback can report
            // it.
            orderId = paramsJson.getString("orderId");

            ElexSDK.getInstance().pay(activityId, productId,orderId);
            // The pay_request analytics event is sent after the SDK pay call starts and is built
            // again from the same raw params.
            uploadPayRequest(params);

        } catch (JSONException e) {
        }


    }

    /**
     * Reads imagePath, loads it and shares it with type 3; Unity's OnShareImage gets "true" or
     * "false" from the share result, while exceptions before the share, such as a missing
     * imagePath, send nothing.
     */
    public void shareImage(String param){
        try {
            JSONObject paramsJson = new JSONObject(param);
            String imgPath = paramsJson.getString("imagePath");
            Bitmap bitmap = loadImage(imgPath);
            ElexSDK.getInstance().shareImage(
                    activity, 3, bitmap, new ElexShareCallback() {
                        @Override
                        public void onSuccess() {
                            NativeSend("OnShareImage", "true");
                        }

                        @Override
                        public void onError(ElexException e) {
                            NativeSend("OnShareImage", "false");
                        }
                    });
        }
        catch (Exception e)
        {
        }
    }

    public  void shareWebPage(String param)
    {
        try {
            JSONObject paramsJson = new JSONObject(param);
            String linkUrl = paramsJson.getString("linkUrl");

            // Same pattern as shareImage with linkUrl; a missing key throws and is swallowed, so
            // OnShareWebPage is sent only from the share callbacks.
            ElexSDK.getInstance().shareWebPage(activity, 3, linkUrl, new ElexShareCallback() {
                @Override
                public void onSuccess() {

                    NativeSend("OnShareWebPage", "true");
                }
                @Override
                public void onError(ElexException e) {
                    NativeSend("OnShareWebPage", "false");


                }
            });
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns null when the file does not exist, and decodeStream also gives null for data it
     * cannot decode; the stream is closed after decoding, and a close failure is only printed.
     */
    private Bitmap loadImage(String imgPath) {
        try {
            FileInputStream fis = new FileInputStream(imgPath);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // - 上传事件回调
    public void uploadEvent(String eventName, String params)
    {

        // The event name serves as both id and name; role info is attached only after some
        // refreshRoleInfo call has created it.
        EventData eventData = new  EventData(eventName, eventName);
        if (roleInfo != null)
        {
            eventData.setRoleInfo(roleInfo);
        }

        // Null or empty params send the event with no parameters, as the update, check, splash and
        // download helpers do.
        if(params != null && !params.isEmpty() )
        {
            // Text shaped like a JSON object is flattened by top-level key with each value as a
            // string, e.g. {"a":1,"b":{"c":2}} gives a="1" and b="{"c":2}"; other text goes whole
            // under param1.
            if (params.startsWith("{") && params.endsWith("}"))
            {
                try {
                    Map<String, Object> val = new HashMap<>();
                    JSONObject eventInfo = new JSONObject(params);
                    Iterator<String> i = eventInfo.keys();
                    while(i.hasNext()){//遍历json对象的key集合
                        String key = i.next();
                        val.put(key, eventInfo.getString(key));

                    }
                    eventData.setEventParams(val);
                } catch (JSONException e) {
                    // If parsing fails, the event is still sent, without parameters.
                    e.printStackTrace();
                }
            }else {
                Map<String, Object> val = new HashMap<>();
                val.put("param1", params);
                eventData.setEventParams(val);
            }
        }

        ZenvovelAnalytics.onEvent(eventData);
    }
    // 上传支付
    public void uploadPay(String params) {


        try
        {
            // Builds the same defaults and fields as uploadPayRequest, plus the SDK order number,
            // and reports pay_success.
            refreshRoleInfo(params);
            EventData eventData = new  EventData("pay_success", "pay_success");
            eventData.setRoleInfo(roleInfo);


            String product_id = "pid";
            String product_name  = "pid";
            String product_price = "0";
            JSONObject paramsJson = new JSONObject(params);
            if (paramsJson.has("pid"))
            {
                product_id = paramsJson.getString("pid");
                product_name = product_id;
            }

            if (paramsJson.has("title"))
            {
                product_name = paramsJson.getString("title");
            }

            if (paramsJson.has("money"))
            {
                product_price = paramsJson.getString("money");
            }


            String orderId = "1";
            if (paramsJson.has("orderId"))
            {
                orderId = paramsJson.getString("orderId");
            }
            // The key is "orderSN" with capital SN; it becomes sdk_order_id and defaults to "1".
            String orderSn = "1";
            if (paramsJson.has("orderSN"))
            {
                orderSn = paramsJson.getString("orderSN");
            }

            String currency = "USD";
            if (paramsJson.has("currency"))
            {
                currency = paramsJson.getString("currency");
            }
            String activityId = "0";
            if (paramsJson.has("activityId"))
            {
                activityId = paramsJson.getString("activityId");
            }
            String payId = "1";
            if (paramsJson.has("payId"))
            {
                payId = paramsJson.getString("payId");
            }

            Map<String, Object> val = new HashMap<>();
            val.put("product_id", product_id);
            val.put("product_name", product_name);
            val.put("product_price", product_price);
            val.put("product_num", 1);
            val.put("currency_amount", product_price);
            val.put("cp_order_id", orderId);
            val.put("sdk_order_id", orderSn);
            val.put("currency_type", currency);
            val.put("activityId", activityId);
            val.put("payId", payId);


            eventData.setEventParams(val);
            ZenvovelAnalytics.onPaySuccess(eventData);

            // The price must be whole cents, such as "499" or "499.00". A price like "4.99"
            // throws after the analytics event is already sent, so only the Adjust call is skipped.
            AdjustManager.trackPayment(orderId, new BigDecimal(product_price).intValueExact(), currency);
        }
        catch (Exception e)
        {
        }
    }
    // - 更新角色信息
    public void updatePlayer(String params)
    {
        // Role keys missing from params keep their earlier values before the level-up event is
        // sent.
        refreshRoleInfo(params);
        EventData eventData = new  EventData("role_level_up", "role_level_up");
        eventData.setRoleInfo(roleInfo);
        ZenvovelAnalytics.onLevelUp(eventData);
    }

    // - 查看好友列表
    public void checkFriendList()
    {
        AccessToken token = AccessToken.getCurrentAccessToken();
        LoginManager manager;

        // A token counts only if it exists and has not expired; otherwise a login starts with no
        // extra permissions and the list is fetched from the login success callback.
        boolean isLoggedIn = token != null && !token.isExpired();
        manager = LoginManager.getInstance();

        if(!isLoggedIn){
            manager.logIn(activity, Collections.<String>emptyList());
        } else {
            requestFriendList(token);
        }
        // Registered on every call, after the login has started; the login result reaches it
        // through callbackManager once onActivityResult forwards it.
        manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestFriendList(loginResult.getAccessToken());
            }

            @Override
            public void onCancel()
            {
                System.out.println("取消绑定facebook");
            }
            @Override
            public void onError(FacebookException error)
            {
                System.out.println("绑定facebook出错");
            }
        });
    }

    // The friend list is requested with the kept token or the one a login gives. It is sent to
    // Unity as the raw JSON array text.
    private void requestFriendList(AccessToken token)
    {
        GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback()
        {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse)
            {
                NativeSend("FriendListSuccess", jsonArray.toString());
            }
        });
        graphRequest.executeAsync();
    }

    //邀请好友
    public void openFriendFinderDeepLink() {

        // Success sends InviteFriendSuccess with an empty param; cancel and error print to
        // standard output only, so Unity hears nothing for them.
        FriendFinderDialog friendFinderDialog = new FriendFinderDialog(activity);
        // 自定义分享框回调
        friendFinderDialog.registerCallback(callbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
            @Override
            public void onSuccess(FriendFinderDialog.Result result) {
                NativeSend("InviteFriendSuccess", "");
            }

            @Override
            public void onCancel() {
                System.out.println("取消facebook好友邀请");
            }

            @Override
            public void onError(FacebookException e) {
                System.out.println("facebook邀请好友出错");
            }
        });
        friendFinderDialog.show();

    }

    // - 热更开始
    public void updateBegin()
    {
        uploadEvent("updateBegin", null);
    }

    // - 热更结束
    public void updateFinished()
    {
        uploadEvent("updateFinished", null);
    }

    // - 检测开始（SDK自检）
    public void checkResource()
    {
        uploadEvent("checkResource", null);
    }

    // - 检测结束
    public void checkFinished()
    {
        uploadEvent("checkFinished", null);
    }

    // - 开屏界面出现
    public void splashBegin()
    {
        uploadEvent("splashBegin", null);
    }

    // - 开屏界面关闭
    public void splashClose()
    {
        // Sends "splashEnd", not the method's own name.
        uploadEvent("splashEnd", null);
    }

    // - 取消下载 
    public void ClickCancelDownloadRes()
    {
        uploadEvent("ClickCancelDownloadRes", null);
    }

    // - 开始下载
    public void ClickStartDownloadRes()
    {
        uploadEvent("ClickStartDownloadRes", null);
    }

    // - 刷新角色信息
    private void refreshRoleInfo(String params)
    {
        // Any exception, such as malformed JSON, leaves the role as it was, though the first call
        // still creates it with its placeholders.
        try {
            if(roleInfo == null )
            {
                // On first use each field that params does not set gets a placeholder, mostly "0",
                // "M" for gender and "null" text for the friend list.
                roleInfo = new RoleInfo();
                roleInfo.setVipLevel("0");
                roleInfo.setRoleGender("M");
                roleInfo.setPartyId("0");
                roleInfo.setPartyName("0");
                roleInfo.setPartyRoleId("0");
                roleInfo.setPartyRoleName("0");
                roleInfo.setPartyLevel("0");
                roleInfo.setPartyLeader("0");
                roleInfo.setProfession("0");
                roleInfo.setProfessionId("0");
                roleInfo.setFriendlist("null");
                roleInfo.setIntimacy("0");
                roleInfo.setNexusId("0");
                roleInfo.setNexusName("0");
                roleInfo.setRolePower("0");
            }

            // Only keys that are present update the role, e.g. a later {"stage":"5"} changes the
            // level and leaves zone and playerId as before.
            JSONObject paramsJson = new JSONObject(params);
            if (paramsJson.has("zone"))
            {
                // The zone is used as both server id and server name.
                String zone = paramsJson.getString("zone");
                roleInfo.setServerId(zone);
                roleInfo.setServerName(zone);
            }

            if (paramsJson.has("playerId"))
            {
                // playerId fills user id, user name and role id alike.
                String playerId = paramsJson.getString("playerId");
                roleInfo.setUserId(playerId);
                roleInfo.setUserName(playerId);
                roleInfo.setRoleId(playerId);
            }

            if (paramsJson.has("nickName"))
            {
                String nickName = paramsJson.getString("nickName");
                roleInfo.setRoleName(nickName);
            }

            if (paramsJson.has("stage"))
            {
                String level = paramsJson.getString("stage");
                roleInfo.setRoleLevel(level);
            }

            if (paramsJson.has("createTime"))
            {
                String createTime = paramsJson.getString("createTime");
                roleInfo.setCreateTime(createTime);
            }

            if (paramsJson.has("gems"))
            {
                String gems = paramsJson.getString("gems");
                // gems is stored as the role's first balance.
                roleInfo.setBalance1(gems);
            }
        } catch (Exception e) {
        }

    }

    // Adjust 事件打点

    public void  trackEvent(String data)
    {
        // Passes the data text unchanged to AdjustManager.
        AdjustManager.trackEvent(data);
    }

    // - 创建角色
    public void createRole(String params)
    {
        refreshRoleInfo(params);
        EventData eventData = new  EventData("game_register", "game_register");
        eventData.setRoleInfo(roleInfo);
        // Registration is reported to both ZenvovelAnalytics and AdjustManager.
        ZenvovelAnalytics.onGameRegistration(eventData);
        AdjustManager.trackCreateRole();
    }

    // - 进入游戏
    public void enterGame(String params)
    {
        refreshRoleInfo(params);
        EventData eventData = new  EventData("enter_game", "enter_game");
        eventData.setRoleInfo(roleInfo);
        ZenvovelAnalytics.onEnterGame(eventData);

        // Server and role ids come from the shared role, so they hold whatever zone and playerId
        // this call or an earlier one supplied.
        ElexSDK.getInstance().onEnterGame(roleInfo.getServerId(), roleInfo.getRoleId());
    }

    // - 引导通关
    public void newGuide(String params)
    {

        try
        {

            // No role info is attached here; guideId and moduleId map to completedId and
            // completedSubId, each defaulting to "1".
            EventData eventData = new  EventData("tutorial_completed", "tutorial_completed");

            Map<String, Object> val = new HashMap<>();
            JSONObject eventInfo = new JSONObject(params);
            if (eventInfo.has("guideId"))
            {
                val.put("completedId", eventInfo.getString("guideId"));
            }
            else
            {
                val.put("completedId", "1");
            }

            if (eventInfo.has("moduleId"))
            {
                val.put("completedSubId", eventInfo.getString("moduleId"));
            }
            else
            {
                val.put("completedSubId", "1");
            }

            eventData.setEventParams(val);
            ZenvovelAnalytics.onTutorialCompleted(eventData);
        }
        catch (Exception e)
        {
        }
    }

    // 生命周期 - create
    public void onCreate(Bundle savedInstanceState)
    {
        // Each lifecycle method forwards its event to ZenvovelCore with the stored activity.
        ZenvovelCore.onCreate(activity);
    }

    // 生命周期 - start
    public void onStart()
    {
        ZenvovelCore.onStart(activity);
    }

    // 生命周期 - restart
    public void onRestart()
    {
        ZenvovelCore.onRestart(activity);
    }

    // 生命周期 - pause
    public void onPause()
    {
        ZenvovelCore.onPause(activity);
    }

    // 生命周期 - resume
    public void onResume()
    {
        ZenvovelCore.onResume(activity);

    }

    // 生命周期 - stop
    public void onStop()
    {
        ZenvovelCore.onStop(activity);
    }

    // 生命周期 - destroy
    public void onDestroy()
    {
        ZenvovelCore.onDestroy(activity);
    }

    // 生命周期 - new-intent
    public void onNewIntent(Intent intent)
    {
        ZenvovelCore.onNewIntent(intent);
    }

    // 生命周期 - result
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result goes to the Facebook callback manager, ElexSDK and ZenvovelCore in that
        // order; without the first, the Facebook login and friend-finder callbacks never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        ElexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        ZenvovelCore.onActivityResult(activity, requestCode, resultCode, data);
    }

    // 生命周期 - permission
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        ZenvovelCore.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void setInitCallback(InitCallback initCallback)
    {
        this.initCallback = initCallback;
    }

    public interface InitCallback
    {
        void onSuccess();
        void onFailed();
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public String getLoginUrl()
    {
        // Returns a fixed name rather than an address.
        return "elexLogin";
    }
}
