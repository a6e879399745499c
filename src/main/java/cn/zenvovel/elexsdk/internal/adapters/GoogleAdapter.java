/*
 * Connects Google Sign-In to the ChannelAdapter contract, answering share requests with
 * UnsupportedAccountType. onCreate builds sign-in options that request an ID token for the
 * GoogleClientId from the SDK info plus the email, and login and logout create their sign-in
 * clients from those options. login answers at once from the cached account when it is still
 * valid. Otherwise it stores the callback and starts the sign-in activity with RC_SIGN_IN, and
 * onActivityResult reads the returned account and reports it as the token string built by convert.
 */
package cn.zenvovel.elexsdk.internal.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.zenvovel.elexsdk.ElexException;
import cn.zenvovel.elexsdk.ErrorCode;
import cn.zenvovel.elexsdk.internal.ChannelAdapter;
import cn.zenvovel.elexsdk.internal.ChannelAdapterCallback;
import cn.zenvovel.elexsdk.internal.ChannelAdapterShareCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAdapter implements ChannelAdapter {

    /**
     * Request code that ties the sign-in activity started in login to the result checked in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 11234;
    private GoogleSignInOptions signInOptions;
    private ChannelAdapterCallback loginCallback;

    /**
     * Token string from the prefix 1, the account id and the ID token; id "7" and ID token "xyz"
     * give "1:7|xyz". The ID token depends on the requestIdToken option set in onCreate.
     */
    private String convert(GoogleSignInAccount account) {
        return String.format(Locale.CHINESE, "%d:%s|%s", 1, account.getId(), account.getIdToken());
    }

    @Override
    public void onCreate(Activity activity, JSONObject defaultSDKInfo) {
        try {
            // getString throws when GoogleClientId is missing or null; the exception is only
            // printed, so signInOptions stays null and later getClient calls receive null options.
            String googleClientId = defaultSDKInfo.getString("GoogleClientId");
            signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(googleClientId)
                    .requestEmail()
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * loginCallback is not cleared after it is called, so it also receives any later RC_SIGN_IN
     * result until login stores another one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, and sign-in results with no login waiting in this
        // adapter, are ignored, so the host can forward every result.
        if (requestCode == RC_SIGN_IN && loginCallback != null) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount signInAccount = task.getResult(ApiException.class);

                // A null or expired account is reported as a cancellation rather than as an error.
                boolean success = (signInAccount != null
                        && !signInAccount.isExpired());
                if (success) {
                    loginCallback.onSuccess(convert(signInAccount));
                } else {
                    loginCallback.onError(new ElexException(ErrorCode.Cancel, "Cancel"));
                }
            } catch (ApiException e) {
                // Only the user-cancel status maps to Cancel; every other sign-in failure becomes
                // InternalError with the exception message.
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    loginCallback.onError(new ElexException(ErrorCode.Cancel, "Cancel"));
                } else {
                    loginCallback.onError(new ElexException(ErrorCode.InternalError, e.getMessage()));
                }
            }
        }
    }

    @Override
    public boolean isLoggedIn(Activity activity) {
        // Reads the account Google Sign-In has cached on the device, so a login from an earlier
        // session still counts; an expired account counts as logged out.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        return !(signInAccount == null || signInAccount.isExpired());
    }

    @Override
    public String getLoggedInUserId(Activity activity) {
        if (isLoggedIn(activity)) {
            return GoogleSignIn.getLastSignedInAccount(activity).getId();
        }
        return null;
    }

    @Override
    public void login(Activity activity, ChannelAdapterCallback callback) {
        // A valid cached account is reported at once through convert, without starting the sign-in
        // UI.
        if (isLoggedIn(activity)) {
            callback.onSuccess(convert(GoogleSignIn.getLastSignedInAccount(activity)));
        } else {
            this.loginCallback = callback;

            // Depends on onCreate having set signInOptions.
            GoogleSignInClient client = GoogleSignIn.getClient(activity, signInOptions);
            Intent signInIntent = client.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    public void logout(Activity activity, ChannelAdapterCallback callback) {
        try {
            GoogleSignInClient client = GoogleSignIn.getClient(activity, signInOptions);
            // The Task returned by signOut is not awaited, so success is reported as soon as the
            // request is issued, before sign-out has finished.
            client.signOut();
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
        // No sharing is offered for this channel; with a null callback this call does nothing.
        if (callback != null) {
            callback.onError(new ElexException(ErrorCode.UnsupportedAccountType, "Unsupported account type"));
        }
    }

    @Override
    public void shareWebPage(Activity activity, String url, ChannelAdapterShareCallback callback) {
        if (callback != null) {
            callback.onError(new ElexException(ErrorCode.UnsupportedAccountType, "Unsupported account type"));
        }
    }
}
