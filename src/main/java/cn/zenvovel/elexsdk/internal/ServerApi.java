/*
 * Sends signed JSON requests to the SDK server for login, account bind and unbind, and Google
 * order checks, and reports the results through callbacks. Each public call builds a request
 * object, signs it with a SHA-1 digest of the hash key followed by a payload, serializes it with
 * Jackson and hands it to doPostAsync. doPostAsync posts to the server URL plus an API path and
 * parses the reply as an SDKResponse. An Ok error code becomes onSuccess with the response user;
 * anything else, including network and parse failures, becomes onError. The URL and hash key are
 * shared static state, read each time a request is built or sent.
 */
package cn.zenvovel.elexsdk.internal;

import android.app.Activity;

import cn.zenvovel.elexsdk.ElexCallback;
import cn.zenvovel.elexsdk.ElexException;
import cn.zenvovel.elexsdk.ErrorCode;
import cn.zenvovel.elexsdk.User;
import cn.zenvovel.elexsdk.billing.protocols.CheckGoogleOrderReq;
import cn.zenvovel.elexsdk.internal.protocols.BindOrUnbindRequest;
import cn.zenvovel.elexsdk.internal.protocols.LoginRequest;
import cn.zenvovel.elexsdk.internal.protocols.SDKResponse;
import cn.zenvovel.elexsdk.internal.tools.OkHttpUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.internal.annotations.EverythingIsNonNull;

public class ServerApi {
    private static String SDK_URL = "https://sdk-server.example";
    private static String HASH_KEY = "HASH_KEY_PLACEHOLDER";
    private static final String API_URI_LOGIN = "/api/user/login";
    private static final String API_URI_BIND = "/api/user/bind";
    private static final String API_URI_UNBIND = "/api/user/unbind";
    private static final String API_URI_CHARGEGOOGLE = "/api/charge/checkGoogleOrder";


    /**
     * Replaces the shared URL and key for every later request; requests already signed or sent
     * keep the values they read when they were built.
     */
    public static void setServerInfo(String url, String hashKey) {
        SDK_URL = url;
        HASH_KEY = hashKey;
    }

    /**
     * Concatenates the fields in this fixed order with no separators, so reordering them changes
     * every signature; for example type 1, device id "d", token "t" and timestamp 100 give the
     * payload "1dt100".
     */
    private static String createSign(int _type, String device_id, String token, int timestamp) throws NoSuchAlgorithmException {
        String payload = _type + device_id + token + timestamp;
        return calcSign(payload);
    }

    /**
     * Prefixes the payload with HASH_KEY, hashes its UTF-8 bytes with SHA-1 and renders the
     * 20-byte digest as lowercase hex.
     */
    private static String calcSign(String payload) throws NoSuchAlgorithmException {
        String signInput = HASH_KEY + payload;
        MessageDigest crypt = MessageDigest.getInstance("SHA-1");
        crypt.update(signInput.getBytes(StandardCharsets.UTF_8));
        // Signum 1 makes BigInteger read the digest as unsigned, and %040x restores the leading
        // zero digits BigInteger drops, so the result is always 40 characters; a digest whose
        // first byte is 0x0a still starts with "0a".
        return String.format("%040x", new BigInteger(1, crypt.digest()));
    }


    /**
     * Posts the JSON to SDK_URL plus uri and maps the HTTP failure or the parsed reply onto the
     * given callback.
     */
    private static void doPostAsync(String uri, String json, final ServerApiCallback callback) {
        OkHttpUtil.doPostAsync(SDK_URL + uri, json, new Callback() {
            @Override
            @EverythingIsNonNull
            public void onFailure(Call call, IOException e) {
                callback.onError(new ElexException(ErrorCode.InternalError, e.getMessage()));
            }

            @Override
            @EverythingIsNonNull
            public void onResponse(Call call, Response response) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // The HTTP status is not examined: any body is parsed, and a body that is not
                    // a valid SDKResponse falls into the catch below as InternalError.
                    SDKResponse sdkResponse = mapper.readValue(response.body().string(), SDKResponse.class);
                    if (sdkResponse != null) {
                        int errorCode = sdkResponse.getErrorCode();
                        if (errorCode == ErrorCode.Ok) {
                            User user = sdkResponse.getUser();
                            callback.onSuccess(user);
                        } else {
                            callback.onError(new ElexException(errorCode, sdkResponse.getErrorMsg()));
                        }
                    } else {
                        // readValue returns null for a body of JSON null, which is reported as
                        // InternalError with an empty message.
                        callback.onError(new ElexException(ErrorCode.InternalError, ""));
                    }
                } catch (Exception ex) {
                    // Exceptions thrown from the callback's own onSuccess or onError are also
                    // caught here and reported through onError.
                    callback.onError(new ElexException(ErrorCode.InternalError, ex.getMessage()));
                }
            }
        });
    }

    public static void login(int _type, String token, final ServerApiCallback callback) {
        try {
            // Seconds since the epoch, truncated to int; the same value is both signed and sent in
            // the request.
            int _timestamp = (int) (System.currentTimeMillis() / 1000);

            // Login signs with an empty device id, so its payload is only type, token and
            // timestamp, and the request carries no device id.
            String _sign = createSign(_type, "", token, _timestamp);
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setType(_type);
            loginRequest.setToken(token);
            loginRequest.setTimestamp(_timestamp);
            loginRequest.setSign(_sign);

            ObjectMapper objectMapper = new ObjectMapper();
            String json = objectMapper.writeValueAsString(loginRequest);
            doPostAsync(API_URI_LOGIN, json, callback);
        } catch (NoSuchAlgorithmException | JsonProcessingException e) {
            e.printStackTrace();
            // Only a failed SHA-1 lookup or JSON serialization arrives here, before any network
            // call is made.
            if (callback != null) {
                callback.onError(new ElexException(ErrorCode.InternalError, e.getMessage()));
            }
        }
    }

    /**
     * Shared body of bind and unbind: the same signed request shape is posted to the path the
     * caller chooses, and the ServerApiCallback result is forwarded unchanged to the ElexCallback.
     * Unlike login, the device id is part of both the sign payload and the request.
     */
    private static void bindOrUnbindAccount(String uri, int _type, String token, String device_id, final ElexCallback callback) {
        try {
            int _timestamp = (int) (System.currentTimeMillis() / 1000);

            String _sign = createSign(_type, device_id, token, _timestamp);
            BindOrUnbindRequest bindRequest = new BindOrUnbindRequest();
            bindRequest.setDeviceId(device_id);
            bindRequest.setType(_type);
            bindRequest.setToken(token);
            bindRequest.setTimestamp(_timestamp);
            bindRequest.setSign(_sign);

            ObjectMapper objectMapper = new ObjectMapper();
            String json = objectMapper.writeValueAsString(bindRequest);
            doPostAsync(uri, json, new ServerApiCallback() {
                @Override
                public void onSuccess(User user) {
                    callback.onSuccess(user);
                }

                @Override
                public void onError(ElexException ex) {
                    callback.onError(ex);
                }
            });
        } catch (NoSuchAlgorithmException | JsonProcessingException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new ElexException(ErrorCode.InternalError, e.getMessage()));
            }
        }
    }

    public static void bindAccount(int _type, String token, String device_id, final ElexCallback callback) {
        bindOrUnbindAccount(API_URI_BIND, _type, token, device_id, callback);
    }

    public static void unbindAccount(int _type, String token, String device_id, final ElexCallback callback) {
        bindOrUnbindAccount(API_URI_UNBIND, _type, token, device_id, callback);
    }

    public static void checkGoogleOrder(final Activity activity, final String zone, final String userId, final int activityId, final String orderId, final String receipt, final ElexCallback callback) {
        try {
            CheckGoogleOrderReq req = new CheckGoogleOrderReq();
            req.setZone(zone);
            req.setUserId(userId);
            req.setActivityId(activityId);
            req.setOrderId(orderId);
            req.setReceipt(receipt);
            // getPayload reads the fields set above, so the sign must be computed after every
            // setter has run.
            req.setSign(calcSign(req.getPayload()));

            ObjectMapper objectMapper = new ObjectMapper();
            String json = objectMapper.writeValueAsString(req);
            ServerApi.doPostAsync(API_URI_CHARGEGOOGLE, json, new ServerApiCallback() {
                @Override
                public void onSuccess(User user) {
                    callback.onSuccess(user);
                }

                @Override
                public void onError(ElexException exception) {
                    // InternalError covers network failures, unparsable replies and a server reply
                    // carrying that code. Each such result re-runs this whole method on the UI
                    // thread, rebuilding and re-signing the request, with no attempt count or
                    // delay kept here; every other code goes straight to the caller.
                    if (exception.getErrorCode() == ErrorCode.InternalError) {
                        //需要重试
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ServerApi.checkGoogleOrder(activity, zone, userId, activityId, orderId, receipt, callback);
                            }
                        });
                    } else {
                        //不需要重试
                        callback.onError(exception);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building, signing or serializing the request is reported once,
            // without retrying.
            e.printStackTrace();
            callback.onError(new ElexException(ErrorCode.InternalError, e.getMessage()));
        }
    }
}
