/*
 * Exposes a single shared entry point for account login, channel account binding and unbinding,
 * account switching, sharing and in-app payment. Channel work (Google under type 1, Facebook under
 * type 3) goes to ChannelAdapter objects built in onCreate. Server work goes to ServerApi, and
 * payments go to an IabManager. Results reach the game through static callbacks set beforehand or
 * through per-call callbacks. Along the way a blocking progress dialog, confirmation boxes and
 * toasts are shown on the UI thread. onCreate must run before any method that reads adapters,
 * deviceId or iabManager; onActivityResult is the only one of these that tolerates an earlier
 * call.
 */
package cn.zenvovel.elexsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.Toast;

import cn.zenvovel.elexsdk.billing.IabManager;
import cn.zenvovel.elexsdk.internal.ChannelAdapter;
import cn.zenvovel.elexsdk.internal.ChannelAdapterCallback;
import cn.zenvovel.elexsdk.internal.ChannelAdapterShareCallback;
import cn.zenvovel.elexsdk.internal.ServerApi;
import cn.zenvovel.elexsdk.internal.ServerApiCallback;
import cn.zenvovel.elexsdk.internal.adapters.FacebookAdapter;
import cn.zenvovel.elexsdk.internal.adapters.GoogleAdapter;

import com.jalmevio.gp.nightclub.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ElexSDK {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final ElexSDK instance = new ElexSDK();

    /**
     * Static, so one registration is shared by every caller and survives across onCreate calls;
     * each is read at the moment a result arrives and may be null, in which case that result is
     * dropped.
     */
    private static ElexCallback loginCallback;
    private static ElexCallback logoutCallback;
    private static ElexPayCallback payCallback;

    /**
     * Maps an error code to the name of a string resource, resolved at runtime through
     * getStringResId. Ok has no entry, and any code without an entry is passed straight to the
     * callback by processError without showing any UI.
     */
    private static final Map<Integer, String> errorCodeMessages;

    static {
        errorCodeMessages = new HashMap<>();
        errorCodeMessages.put(ErrorCode.InternalError, "elex_error_code_internal_error");
        errorCodeMessages.put(ErrorCode.UnsupportedAccountType, "elex_error_code_unsupported_account_type");
        errorCodeMessages.put(ErrorCode.InvalidSign, "elex_error_code_invalid_sign");
        errorCodeMessages.put(ErrorCode.InvalidUser, "elex_error_code_invalid_user");
        errorCodeMessages.put(ErrorCode.InvalidToken, "elex_error_code_invalid_token");
        errorCodeMessages.put(ErrorCode.AlreadyBind, "elex_error_code_already_bind");
        errorCodeMessages.put(ErrorCode.CannotBind, "elex_error_code_cannot_bind");
        errorCodeMessages.put(ErrorCode.CannotUnbind, "elex_error_code_cannot_unbind");
        errorCodeMessages.put(ErrorCode.GoogleVerifyError, "elex_error_code_google_verify_error");
        errorCodeMessages.put(ErrorCode.GoogleVerifyDuplicated, "elex_error_code_google_verify_duplicated");
        errorCodeMessages.put(ErrorCode.ChargeNotificationError, "elex_error_code_charge_notification_error");
        errorCodeMessages.put(ErrorCode.Cancel, "elex_error_code_cancel");
    }

    public static ElexSDK getInstance() {
        return instance;
    }

    public static void setLoginCallback(ElexCallback callback) {
        loginCallback = callback;
    }

    public static void setLogoutCallback(ElexCallback callback) {
        logoutCallback = callback;
    }

    public static void setPayCallback(ElexPayCallback callback) {
        payCallback = callback;
    }

    /**
     * Keyed by account type; only 1 and 3 are filled in, so type 2 is reported as unsupported. It
     * stays null until onCreate runs.
     */
    private Map<Integer, ChannelAdapter> adapters;

    /**
     * Created lazily by showProgressDialog and reset to null on hide, so each show after a hide
     * builds a fresh dialog.
     */
    private AlertDialog progressDialog;
    /**
     * Null means not logged in; replaced by the User returned from each successful server login,
     * bind or unbind.
     */
    private User loggedInUser;
    /**
     * Fallback device id taken from the config in onCreate; used only when nothing has been saved
     * in preferences yet.
     */
    private String deviceId;

    private IabManager iabManager;

    public User getLoggedInUser() {
        return loggedInUser;
    }

    public boolean isLoggedIn() {
        return loggedInUser != null;
    }

    public boolean isNotLoggedIn() {
        return loggedInUser == null;
    }

    /**
     * True only when the current user has a Google (1) or Facebook (3) binding; Apple (2) is not
     * counted here.
     */
    private boolean isBindAccount() {
        if (isNotLoggedIn()) {
            return false;
        }
        // 1: Google, 3: Facebook
        return isBindAccount(1) || isBindAccount(3);
    }

    /**
     * A binding counts only if its id is non-null and non-empty; an account type other than 1, 2
     * or 3 throws instead of returning false.
     */
    public boolean isBindAccount(int accountType) {
        if (isNotLoggedIn()) {
            return false;
        }
        switch (accountType) {
            case 1: {
                String userId = loggedInUser.getBindGoogleUserId();
                return userId != null && !userId.isEmpty();
            }
            case 2: {
                String userId = loggedInUser.getBindAppleUserId();
                return userId != null && !userId.isEmpty();
            }
            case 3: {
                String userId = loggedInUser.getBindFacebookUserId();
                return userId != null && !userId.isEmpty();
            }
            default:
                throw new IllegalStateException("Unexpected value: " + accountType);
        }
    }

    /**
     * Reads adapters directly, so it needs onCreate to have run first.
     */
    private boolean isNotSupported(int accountType) {
        return !adapters.containsKey(accountType);
    }

    private String getString(Activity activity, String resName) {
        return activity.getString(getStringResId(activity, resName));
    }

    /**
     * Looks the name up in the app's own package; getIdentifier returns 0 when the name is not
     * found.
     */
    private int getStringResId(Activity activity, String resName) {
        String packageName = activity.getPackageName();
        Resources res = activity.getResources();
        return res.getIdentifier(resName, "string", packageName);
    }

    private String getString(Activity activity, int resId) {
        return activity.getString(resId);
    }

    /**
     * Posts to the UI thread, so it may be called from any callback thread; because show and hide
     * are posted in call order, a hide always runs after the show that preceded it.
     */
    private void showProgressDialog(Activity activity) {
        activity.runOnUiThread(() -> {
            if (progressDialog == null) {
                createProgressDialog(activity);
            }
            progressDialog.show();
        });
    }

    /**
     * Dismissing and clearing the field makes a hide with no open dialog a no-op.
     */
    private void hideProgressDialog(Activity activity) {
        activity.runOnUiThread(() -> {
            if (progressDialog == null) {
                return;
            }
            progressDialog.dismiss();
            progressDialog = null;
        });
    }

    private void createProgressDialog(Activity activity) {
        String packageName = activity.getPackageName();
        Resources res = activity.getResources();
        // The layout is found by name at runtime rather than through the R class.
        int layoutId = res.getIdentifier("elex_layout_loading_dialog", "layout", packageName);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only
        // hideProgressDialog closes it.
        builder.setCancelable(false);
        builder.setView(layoutId);
        progressDialog = builder.create();
    }

    /**
     * The negative button has no listener, and the box is cancelable. Choosing cancel, pressing
     * back or tapping outside only closes it and never runs okHandler.
     */
    private void showMessageBox(Activity activity, int titleId, int messageId, int okButtonId, int cancelButtonId, DialogInterface.OnClickListener okHandler) {
        activity.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(titleId)
                    .setMessage(messageId)
                    .setPositiveButton(okButtonId, okHandler)
                    .setNegativeButton(cancelButtonId, null)
                    .setCancelable(true)
                    .create();
            dialog.show();
        });
    }

    /**
     * Variant with a single button; dismissing the box without pressing it also skips okHandler.
     */
    private void showMessageBox(Activity activity, int titleId, int messageId, int okButtonId, DialogInterface.OnClickListener okHandler) {
        activity.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(titleId)
                    .setMessage(messageId)
                    .setPositiveButton(okButtonId, okHandler)
                    .setCancelable(true)
                    .create();
            dialog.show();
        });
    }

    /**
     * The text is resolved on the UI thread from a resource id, which processError obtains by name
     * lookup.
     */
    private void showToast(Activity activity, int messageId) {
        activity.runOnUiThread(() -> {
            String text = getString(activity, messageId);
            Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Returns the id saved by a previous successful login when one exists. Otherwise it returns
     * the id from the onCreate config, which is null before onCreate. Stored JSON that is
     * malformed or lacks the key yields null, and login treats null as an internal error.
     */
    private String getLoggedInDeviceId(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("elex", Context.MODE_PRIVATE);
        String userInfoJson = sharedPreferences.getString("SavedUserInfo", "");
        String deviceId = null;
        if (!userInfoJson.isEmpty()) {
            try {
                JSONObject info = new JSONObject(userInfoJson);
                // getString throws JSONException when the key is absent, which lands in the catch
                // and returns null.
                deviceId = info.getString("LoggedInDeviceId");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            deviceId = this.deviceId;
        }
        return deviceId;
    }

    /**
     * Overwrites the whole saved JSON with a single LoggedInDeviceId field. apply writes
     * asynchronously, but later reads in this process already see the new value.
     */
    private void saveDeviceId(Activity activity, String deviceId) {
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("elex", Context.MODE_PRIVATE);

            JSONObject info = new JSONObject();
            info.put("LoggedInDeviceId", deviceId);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SavedUserInfo", info.toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in with the device id as a guest (account type 0). The user is stored and the id
     * persisted only after the server accepts, so a failed login leaves any previous user and
     * saved id unchanged.
     */
    public void login(Activity activity) {
        String loggedInDeviceId = getLoggedInDeviceId(activity);
        if (loggedInDeviceId == null) {
            if (loginCallback != null) {
                ElexException e = new ElexException(ErrorCode.InternalError, "No deviceId found");
                loginCallback.onError(e);
            }
            return;
        }

        int accountType = 0;
        // Builds the guest login string; for example, device id "abc" gives "0:abc|null".
        String loginInfo = String.format(Locale.CHINESE, "%d:%s|null", accountType, loggedInDeviceId);
        showProgressDialog(activity);
        ServerApi.login(accountType, loginInfo, new ServerApiCallback() {
            @Override
            public void onSuccess(User user) {
                // Persisting here pins later logins to this device id even if the config id
                // changes.
                saveDeviceId(activity, loggedInDeviceId);
                loggedInUser = user;
                hideProgressDialog(activity);
                if (loginCallback != null) {
                    loginCallback.onSuccess(user);
                }
            }

            @Override
            public void onError(ElexException e) {
                hideProgressDialog(activity);
                if (loginCallback != null) {
                    loginCallback.onError(e);
                }
            }
        });
    }

    /**
     * Clears the user locally and reports the previous user, which is null if nobody was logged
     * in. No channel or server call is made, and the activity is not used.
     */
    public void logout(Activity activity) {
        User user = loggedInUser;
        loggedInUser = null;
        if (logoutCallback != null) {
            logoutCallback.onSuccess(user);
        }
    }

    /**
     * Signs out of the channel first; the local user is cleared only if the channel logout
     * succeeds.
     */
    public void logout(Activity activity, int accountType) {
        showProgressDialog(activity);
        logout(activity, accountType, new ChannelAdapterCallback() {
            @Override
            public void onSuccess(String channelToken) {
                User user = loggedInUser;
                loggedInUser = null;
                hideProgressDialog(activity);
                if (logoutCallback != null) {
                    logoutCallback.onSuccess(user);
                }
            }

            @Override
            public void onError(ElexException e) {
                hideProgressDialog(activity);
                if (logoutCallback != null) {
                    logoutCallback.onError(e);
                }
            }
        });
    }

    private void login(Activity activity, int accountType, ChannelAdapterCallback callback) {
        ChannelAdapter adapter = adapters.get(accountType);
        if (adapter != null) {
            adapter.login(activity, callback);
        } else if (callback != null) {
            ElexException e = new ElexException(ErrorCode.UnsupportedAccountType, "Unsupported account type.");
            callback.onError(e);
        }
    }

    /**
     * Reports an unsupported type through the callback rather than throwing; a null callback
     * silences that error.
     */
    private void logout(Activity activity, int accountType, ChannelAdapterCallback callback) {
        ChannelAdapter adapter = adapters.get(accountType);
        if (adapter != null) {
            adapter.logout(activity, callback);
        } else if (callback != null) {
            ElexException e = new ElexException(ErrorCode.UnsupportedAccountType, "Unsupported account type.");
            callback.onError(e);
        }
    }

    /**
     * Runs the steps in order: channel logout, a fresh channel login, then a server login with the
     * new channel token. Logging out first forces account selection instead of reusing the
     * signed-in channel account. Any failure before the server step goes through processError.
     */
    private void switchAccountInternal(Activity activity, int accountType, ElexCallback callback) {
        showProgressDialog(activity);
        ChannelAdapter adapter = adapters.get(accountType);
        adapter.logout(activity, new ChannelAdapterCallback() {
            @Override
            public void onSuccess(String channelToken) {
                adapter.login(activity, new ChannelAdapterCallback() {
                    @Override
                    public void onSuccess(String channelToken) {
                        ServerApi.login(accountType, channelToken, new ServerApiCallback() {
                            @Override
                            public void onSuccess(User user) {
                                hideProgressDialog(activity);
                                // The same confirmation is shown twice; only a second OK saves the
                                // new user's device id and replaces loggedInUser. Cancelling
                                // either box leaves the current user in place and calls no
                                // callback.
                                showMessageBox(activity, R.string.elex_hint_title, R.string.elex_override_account, R.string.elex_ok_button, R.string.elex_cancel_button, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showMessageBox(activity, R.string.elex_hint_title, R.string.elex_override_account, R.string.elex_ok_button, R.string.elex_cancel_button, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                saveDeviceId(activity, user.getDeviceId());
                                                loggedInUser = user;
                                                if (callback != null) {
                                                    callback.onSuccess(user);
                                                }
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onError(ElexException error) {
                                hideProgressDialog(activity);
                                // A server error after a channel login is shown as a not-bound
                                // hint, and the error reaches the callback only if the user
                                // presses OK.
                                showMessageBox(activity, R.string.elex_hint_title, R.string.elex_not_bind, R.string.elex_ok_button, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (callback != null) {
                                            callback.onError(error);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(ElexException e) {
                        hideProgressDialog(activity);
                        processError(activity, e, callback);
                    }
                });
            }

            @Override
            public void onError(ElexException e) {
                hideProgressDialog(activity);
                processError(activity, e, callback);
            }
        });
    }

    /**
     * Returns silently, with no callback, for unsupported types. When the user has no Google or
     * Facebook binding, a data-loss warning must be accepted before switching.
     */
    public void switchAccount(Activity activity, int accountType, ElexCallback callback) {
        if (isNotSupported(accountType)) {
            return;
        }
        if (!isBindAccount()) {
            showMessageBox(activity, R.string.elex_warning_title, R.string.elex_lost_data_when_unbind, R.string.elex_yes_button, R.string.elex_no_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switchAccountInternal(activity, accountType, callback);
                }
            });
        } else {
            switchAccountInternal(activity, accountType, callback);
        }
    }

    /**
     * Signs out of the channel, signs in again to get a fresh token, then asks the server to bind
     * it to the saved device id. A successful bind replaces loggedInUser with the server's user.
     * An unsupported type returns without any callback.
     */
    public void bindAccount(Activity activity, int accountType, ElexCallback callback) {
        if (isNotSupported(accountType)) {
            return;
        }
        ChannelAdapter adapter = adapters.get(accountType);
        if (adapter != null) {
            showProgressDialog(activity);
            adapter.logout(activity, new ChannelAdapterCallback() {
                @Override
                public void onSuccess(String channelToken) {
                    adapter.login(activity, new ChannelAdapterCallback() {
                        @Override
                        public void onSuccess(String channelToken) {
                            String loggedInDeviceId = getLoggedInDeviceId(activity);
                            ServerApi.bindAccount(accountType, channelToken, loggedInDeviceId, new ElexCallback() {
                                @Override
                                public void onSuccess(User user) {
                                    loggedInUser = user;
                                    hideProgressDialog(activity);
                                    if (callback != null) {
                                        callback.onSuccess(user);
                                    }
                                }

                                @Override
                                public void onError(ElexException e) {
                                    hideProgressDialog(activity);
                                    processError(activity, e, callback);
                                }
                            });
                        }

                        @Override
                        public void onError(ElexException e) {
                            hideProgressDialog(activity);
                            processError(activity, e, callback);
                        }
                    });
                }

                @Override
                public void onError(ElexException e) {
                    hideProgressDialog(activity);
                    processError(activity, e, callback);
                }
            });
        }
    }

    /**
     * Compares the channel's signed-in user id with the matching binding on the user. A null or
     * empty id, or a type outside 1 to 3, gives false.
     */
    private boolean isBindToChannelUserId(User user, String channelUserId, int accountType) {
        if (channelUserId == null || channelUserId.isEmpty()) {
            return false;
        }
        switch (accountType) {
            case 1:
                return channelUserId.equals(user.getBindGoogleUserId());
            case 2:
                return channelUserId.equals(user.getBindAppleUserId());
            case 3:
                return channelUserId.equals(user.getBindFacebookUserId());
            default:
                return false;
        }
    }

    /**
     * Signs out of the channel and then restarts the public unbind flow, so the user can sign in
     * to a different channel account.
     */
    private void logoutForUnbindAccount(Activity activity, int accountType, ElexCallback callback) {
        showProgressDialog(activity);
        logout(activity, accountType, new ChannelAdapterCallback() {
            @Override
            public void onSuccess(String channelToken) {
                hideProgressDialog(activity);
                unbindAccount(activity, accountType, callback);
            }

            @Override
            public void onError(ElexException e) {
                hideProgressDialog(activity);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Does nothing, not even show UI, when callback is null. Codes without a message reach the
     * callback directly. Cancel only shows a toast and never calls the callback. Every other
     * mapped code shows a message box and calls onError only when OK is pressed.
     */
    private void processError(Activity activity, ElexException e, ElexCallback callback) {
        if (callback != null) {
            String messageName = null;
            int errorCode = e.getErrorCode();
            if (errorCodeMessages.containsKey(errorCode)) {
                messageName = errorCodeMessages.get(errorCode);
            }

            if (messageName == null) {
                callback.onError(e);
            } else {
                if (errorCode == ErrorCode.Cancel) {
                    showToast(activity, getStringResId(activity, messageName));
                } else {
                    showMessageBox(activity, R.string.elex_hint_title, getStringResId(activity, messageName),
                            R.string.elex_ok_button, (dialog, which) -> {
                                callback.onError(e);
                            });
                }
            }
        }
    }

    /**
     * Sends the unbind request with the channel token and saved device id; no progress dialog is
     * shown here, and success replaces loggedInUser.
     */
    private void unbindAccount(Activity activity, int accountType, String channelToken, ElexCallback callback) {
        String deviceId = getLoggedInDeviceId(activity);
        ServerApi.unbindAccount(accountType, channelToken, deviceId, new ElexCallback() {
            @Override
            public void onSuccess(User user) {
                loggedInUser = user;
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }

            @Override
            public void onError(ElexException e) {
                processError(activity, e, callback);
            }
        });
    }

    /**
     * Signs in to the channel to learn which account the user picked. If it matches the bound id,
     * a warning is shown and the unbind proceeds on OK. If not, a hint is shown and OK signs out
     * of the channel and starts this flow again. Unsupported types return without any callback.
     */
    public void unbindAccount(Activity activity, int accountType, ElexCallback callback) {
        if (isNotSupported(accountType)) {
            return;
        }
        ChannelAdapter adapter = adapters.get(accountType);
        if (adapter != null) {
            showProgressDialog(activity);
            adapter.login(activity, new ChannelAdapterCallback() {
                @Override
                public void onSuccess(String channelToken) {
                    hideProgressDialog(activity);
                    String userId = adapter.getLoggedInUserId(activity);
                    // Reads loggedInUser at this point, so the comparison uses whatever user is
                    // current when the channel login finishes.
                    if (!isBindToChannelUserId(loggedInUser, userId, accountType)) {
                        showMessageBox(activity,
                                R.string.elex_hint_title, R.string.elex_unbind_same_account_hint,
                                R.string.elex_ok_button, R.string.elex_cancel_button,
                                (dialog, which) -> {
                                    logoutForUnbindAccount(activity, accountType, callback);
                                });
                    } else {
                        showMessageBox(activity,
                                R.string.elex_warning_title, R.string.elex_unbind_content,
                                R.string.elex_ok_button, R.string.elex_cancel_button,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        unbindAccount(activity, accountType, channelToken, callback);
                                    }
                                });
                    }
                }

                @Override
                public void onError(ElexException e) {
                    hideProgressDialog(activity);
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        }
    }

    /**
     * Must run before the account, share and payment methods. A config without DeviceId throws
     * after the adapters are built but before iabManager exists, so payment calls would then fail.
     */
    public void onCreate(Activity activity, JSONObject config) throws JSONException {
        adapters = new HashMap<>();
        adapters.put(3, new FacebookAdapter());
        adapters.put(1, new GoogleAdapter());

        deviceId = config.getString("DeviceId");
        // Every adapter receives the same config object.
        for (ChannelAdapter adapter : adapters.values()) {
            adapter.onCreate(activity, config);
        }

        // The first lambda reports payment success and the second reports failure as
        // InternalError; payCallback is read when the payment finishes, so it may be set after
        // onCreate.
        iabManager = new IabManager(activity, () -> {
            if (payCallback != null) {
                payCallback.onSuccess();
            }
        }, () -> {
            if (payCallback != null) {
                payCallback.onError(new ElexException(ErrorCode.InternalError, "Internal Error"));
            }
        });
    }

    /**
     * Passes the zone and user id straight to iabManager, which exists only after onCreate.
     */
    public void onEnterGame(String zone, String userId) {
        iabManager.onEnterGame(zone, userId);
    }

    public void pay(int activityId, String productId, String orderId) {
        iabManager.pay(activityId, productId, orderId);
    }

    /**
     * Forwards every result to every adapter; each adapter has to ignore request codes that are
     * not its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapters != null) {
            for (ChannelAdapter adapter : adapters.values()) {
                adapter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Unsupported types return without calling the callback; adapter results are forwarded
     * unchanged, with null callbacks skipped.
     */
    public void shareImage(Activity activity, int accountType, Bitmap image, ElexShareCallback callback) {
        if (isNotSupported(accountType)) {
            return;
        }
        ChannelAdapter adapter = adapters.get(accountType);
        if (adapter != null) {
            adapter.shareImage(activity, image, new ChannelAdapterShareCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(ElexException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        }
    }

    /**
     * Same forwarding as shareImage, but passes a path for the channel to share as a web page.
     */
    public void shareWebPage(Activity activity, int accountType, String path, ElexShareCallback callback) {
        if (isNotSupported(accountType)) {
            return;
        }
        ChannelAdapter adapter = adapters.get(accountType);
        if (adapter != null) {
            adapter.shareWebPage(activity, path, new ChannelAdapterShareCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(ElexException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        }
    }
}
