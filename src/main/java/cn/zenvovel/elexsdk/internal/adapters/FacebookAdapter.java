/*
 * Connects the Facebook login and share SDK to the ChannelAdapter contract. onCreate must run
 * first: it creates the CallbackManager and ShareDialog and registers the login and share
 * listeners on them. login and the share methods store the caller's callback in a field and start
 * the Facebook flow. The host then passes activity results to onActivityResult, which feeds
 * callbackManager, and the matching listener takes the stored callback, clears the field and
 * reports the outcome. Successful logins are reported as the token string built by convert.
 */
package cn.zenvovel.elexsdk.internal.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.zenvovel.elexsdk.ElexException;
import cn.zenvovel.elexsdk.ErrorCode;
import cn.zenvovel.elexsdk.internal.ChannelAdapter;
import cn.zenvovel.elexsdk.internal.ChannelAdapterCallback;
import cn.zenvovel.elexsdk.internal.ChannelAdapterShareCallback;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

public class FacebookAdapter implements ChannelAdapter {

    private CallbackManager callbackManager;
    private ChannelAdapterCallback loginCallback;
    private ChannelAdapterShareCallback shareCallback;
    private ShareDialog shareDialog;

    /**
     * Builds the token string handed to ChannelAdapterCallback from the prefix 3, the user id and
     * the access token; user id "42" and token "abc" give "3:42|abc".
     */
    private String convert(AccessToken accessToken) {
        return String.format(Locale.CHINESE, "%d:%s|%s", 3, accessToken.getUserId(), accessToken.getToken());
    }

    @Override
    public void onCreate(Activity activity, JSONObject defaultSDKInfo) {
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // The field is read and cleared before the callback runs, so each stored callback
                // fires at most once, and a callback that starts a new share can store its
                // replacement without it being wiped.
                ChannelAdapterShareCallback callback = shareCallback;
                shareCallback = null;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            // A user cancel maps to ErrorCode.Cancel, while SDK errors below become InternalError
            // carrying the Facebook message.
            @Override
            public void onCancel() {
                ChannelAdapterShareCallback callback = shareCallback;
                shareCallback = null;
                if (callback != null) {
                    callback.onError(new ElexException(ErrorCode.Cancel, "Cancel"));
                }
            }

            @Override
            public void onError(FacebookException error) {
                ChannelAdapterShareCallback callback = shareCallback;
                shareCallback = null;
                if (callback != null) {
                    callback.onError(new ElexException(ErrorCode.InternalError, error.getMessage()));
                }
            }
        });

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Same take-and-clear pattern as the share listener; the result's access token is
                // turned into the token string by convert.
                ChannelAdapterCallback callback = loginCallback;
                loginCallback = null;
                if (callback != null) {
                    callback.onSuccess(convert(loginResult.getAccessToken()));
                }
            }

            @Override
            public void onCancel() {
                ChannelAdapterCallback callback = loginCallback;
                loginCallback = null;
                if (callback != null) {
                    callback.onError(new ElexException(ErrorCode.Cancel, "Cancel"));
                }
            }

            @Override
            public void onError(FacebookException error) {
                ChannelAdapterCallback callback = loginCallback;
                loginCallback = null;
                if (callback != null) {
                    callback.onError(new ElexException(ErrorCode.InternalError, error.getMessage()));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before onCreate are dropped; after it, every forwarded result goes
        // to callbackManager, which routes login and share results to the listeners registered in
        // onCreate.
        if (callbackManager == null) return;
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isLoggedIn(Activity activity) {
        // Uses the SDK's process-wide current token, so the activity argument is not read; an
        // expired token counts as logged out.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return !(accessToken == null || accessToken.isExpired());
    }

    @Override
    public String getLoggedInUserId(Activity activity) {
        if (isLoggedIn(activity))
            return AccessToken.getCurrentAccessToken().getUserId();
        return null;
    }

    @Override
    public void login(Activity activity, ChannelAdapterCallback callback) {
        // A valid cached token is answered at once, without opening the Facebook UI. Only one
        // pending login callback is held, so a second login before the result replaces the first
        // one, which is then never called.
        if (isLoggedIn(activity)) {
            callback.onSuccess(convert(AccessToken.getCurrentAccessToken()));
        } else {
            this.loginCallback = callback;
            // Requests only the public_profile read permission; the outcome arrives later through
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        }
    }

    @Override
    public void logout(Activity activity, ChannelAdapterCallback callback) {
        try {
            // Clears the SDK's current token, which makes isLoggedIn return false; success is
            // reported with an empty token string.
            AccessToken.setCurrentAccessToken(null);

            if (callback != null) {
                callback.onSuccess("");
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.onError(new ElexException(ErrorCode.InternalError, ex.getLocalizedMessage()));
            }
        }
    }

    @Override
    public void shareImage(Activity activity, Bitmap image, ChannelAdapterShareCallback callback) {
        // Requires onCreate to have created shareDialog. The share listener answers this callback
        // once the dialog result comes back through onActivityResult, and a new share before then
        // replaces it.
        this.shareCallback = callback;
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        shareDialog.show(content);
    }

    @Override
    public void shareWebPage(Activity activity, String url, ChannelAdapterShareCallback callback) {
        this.shareCallback = callback;
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
        shareDialog.show(shareLinkContent);
    }

}
