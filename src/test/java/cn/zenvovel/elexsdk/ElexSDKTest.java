/*
 * Robolectric tests that drive the SDK through the Unity bridge. Each test launches the activity,
 * calls bridge methods, and answers the sign-in, share or billing activity the SDK starts. It then
 * checks the messages sent back to UnityPlayer, the state recorded in AccountServer and the
 * BillingClient class's static lists. knownState runs before and after every test and marks where
 * that test's messages begin, so helpers see only the messages sent since then. login, bind and
 * pay count the matching messages before acting and wait for one more, so each can be called
 * several times in one test.
 */
package cn.zenvovel.elexsdk;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.jalmevio.gp.nightclub.AppTestBase;
import com.jalmevio.gp.nightclub.R;
import com.jalmevio.gp.nightclub.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.zenvovel.asdk.ZenvovelExtend;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import localserver.AccountServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ElexSDKTest extends AppTestBase {
    /**
     * Action strings of the Google sign-in and Facebook login intents. answer compares the started
     * intent's action against them, and account picks the result extras by them.
     */
    private static final String GOOGLE = GoogleSignInClient.ACTION_SIGN_IN, FB = LoginManager.ACTION_LOGIN;
    /**
     * Index into UnityPlayer.sentMessages where the current test's messages begin.
     */
    private int from;

    @Before
    @After
    public void knownState() {
        // Also runs after each test, so the static access token, Google account and owned
        // purchases left by one test do not carry into the next.
        from = UnityPlayer.sentMessages.size();
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.lastAccount = null;
        BillingClient.owned.clear();
    }

    /**
     * Returns, in send order, the payload (third element) of each message since from whose second
     * element equals method. The list is copied while holding the list's own lock.
     */
    private List<String> sent(String method) {
        List<String> r = new ArrayList<>();
        synchronized (UnityPlayer.sentMessages) {
            for (String[] m : UnityPlayer.sentMessages.subList(from, UnityPlayer.sentMessages.size())) {
                if (m[1].equals(method)) {
                    r.add(m[2]);
                }
            }
        }
        return r;
    }

    /**
     * Waits until at least count such messages exist, then returns the count-th, counting from 1.
     * For example, await("OnPaySuccess", 2) returns the second payload. The method name serves as
     * the failure message.
     */
    private String await(String method, int count) {
        assertTrue(method, settleUntil(() -> sent(method).size() >= count));
        return sent(method).get(count - 1);
    }

    private static String id() {
        return UUID.randomUUID().toString();
    }

    /**
     * Writes saved-user JSON into the "elex" prefs. The first test shows that the next
     * AccountLogin uses this device id instead of the real one.
     */
    private static void saveDevice(Activity a, String device) {
        a.getSharedPreferences("elex", 0).edit().putString("SavedUserInfo", "{\"LoggedInDeviceId\":\"" + device + "\"}").commit();
    }

    private String login(Activity a, String device) {
        if (device != null) {
            saveDevice(a, device);
        }
        // n is the position of the reply this call expects, so repeated logins in one test each
        // read their own reply.
        int n = sent("LocalAccountLogin").size() + 1;
        call(a, "AccountLogin");
        // The LocalAccountLogin payload is "userId,token"; only the user id is returned.
        return await("LocalAccountLogin", n).split(",")[0];
    }

    private static Intent answer(Activity a, String action, int code, Intent data) {
        // Takes the next activity started for result, asserts its action, and feeds code and data
        // back as its result. Answers must therefore come in the order the SDK started those
        // activities.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, code, data);
        settle();
        return r.intent;
    }

    private static Intent account(String action, String id) {
        // Google results carry an id and an id token; Facebook results carry a user id and a
        // token. The token values are fixed.
        return action.equals(GOOGLE) ? new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "it")
                : new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_TOKEN, "ft");
    }

    /** Binds through the bridge ("Google"/"Facebook"); returns the channel id sent, or null when none came. */
    private String bind(Activity a, String channel, String id) {
        // Counting earlier success messages first means a failed bind returns null instead of an
        // earlier bind's id.
        String done = "OnBind" + channel + "Success";
        int n = sent(done).size() + 1;
        call(a, "Bind" + channel);
        answer(a, channel.equals("Google") ? GOOGLE : FB, RESULT_OK, account(channel.equals("Google") ? GOOGLE : FB, id));
        // false here means no new success message came, as when the account is already bound to
        // another user.
        return settleUntil(() -> sent(done).size() >= n) ? sent(done).get(n - 1) : null;
    }

    private static AlertDialog dialog(Activity a, int message) {
        String text = a.getString(message);
        // Waits until the latest dialog is showing with exactly the text of that string resource,
        // then returns it.
        assertTrue(text, settleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(Activity a, int message) {
        // Clicks the positive button, then lets the work it triggers run before returning.
        dialog(a, message).getButton(BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Appends the user on success or the error code on failure, so a test can assert the exact
     * sequence of outcomes.
     */
    private static ElexCallback record(List<Object> got) {
        return new ElexCallback() {
            public void onSuccess(User user) {
                got.add(user);
            }

            public void onError(ElexException e) {
                got.add(e.getErrorCode());
            }
        };
    }

    @Test
    public void accountLoginIsTheDevicesGuestAndSavedDeviceWins() {
        UnityPlayerActivity a = launch();
        String user = login(a, null);
        String token = sent("LocalAccountLogin").get(0).split(",")[1];
        // With no saved info, the account is created for this device's own id.
        assertEquals(ZenvovelExtend.getDeviceId(), AccountServer.users.get(user).deviceId);
        assertEquals(user + "," + AccountServer.users.get(user).token, sent("LocalAccountLogin").get(0));
        // Logging in again gives the same user but a new token.
        assertEquals(user, login(a, null));
        assertNotEquals(token, sent("LocalAccountLogin").get(1).split(",")[1]);
        String saved = id();
        // A saved device id takes precedence and yields a different account created under that id.
        String other = login(a, saved);
        assertNotEquals(user, other);
        assertEquals(saved, AccountServer.users.get(other).deviceId);
    }

    @Test
    public void switchAccountLogsInTheBoundUserAfterTwoConfirmations() throws Exception {
        UnityPlayerActivity a = launch();
        String device = id(), fb = id();
        String bound = login(a, device);
        assertEquals(fb, bind(a, "Facebook", fb));
        // Logs in as a fresh guest, so the switch has a different user to leave.
        login(a, id());
        // Channel "3" goes through Facebook. The data-loss warning, the Facebook login and two
        // override confirmations must be answered in this order.
        call(a, "switchAccount", "3");
        ok(a, R.string.elex_lost_data_when_unbind);
        answer(a, FB, RESULT_OK, account(FB, fb));
        ok(a, R.string.elex_override_account);
        ok(a, R.string.elex_override_account);
        JSONObject json = new JSONObject(await("AccountSwitch", 1));
        assertEquals(bound, json.getString("userId"));
        assertEquals(AccountServer.users.get(bound).token, json.getString("token"));
        assertEquals(bound, ElexSDK.getInstance().getLoggedInUser().getUserId());
        // The saved user info again holds the device id that the bound user was created with.
        assertTrue(a.getSharedPreferences("elex", 0).getString("SavedUserInfo", "").contains(device));

        List<Object> got = new ArrayList<>();
        // Channel 1 is Google, with an account bound to no user. The callback stays empty until
        // the not-bound dialog is confirmed, then receives InvalidUser, and no second
        // AccountSwitch is sent.
        ElexSDK.getInstance().switchAccount(a, 1, record(got));
        answer(a, GOOGLE, RESULT_OK, account(GOOGLE, id()));
        dialog(a, R.string.elex_not_bind);
        assertTrue(got.isEmpty());
        ok(a, R.string.elex_not_bind);
        assertEquals(Collections.singletonList(ErrorCode.InvalidUser), got);
        assertEquals(1, sent("AccountSwitch").size());
    }

    @Test
    public void bindAndGetBindAndAlreadyBoundElsewhere() {
        UnityPlayerActivity a = launch();
        String user = login(a, null), g = id(), f = id();
        assertEquals("false", call(a, "GetGoogleBind"));
        assertEquals(g, bind(a, "Google", g));
        assertEquals("false", call(a, "GetFacebookBind"));
        assertEquals(f, bind(a, "Facebook", f));
        assertEquals("true", call(a, "GetGoogleBind"));
        assertEquals("true", call(a, "GetFacebookBind"));
        // AccountServer keeps binds by channel number: 1 for Google and 3 for Facebook.
        assertEquals(g, AccountServer.users.get(user).binds.get(1));
        assertEquals(f, AccountServer.users.get(user).binds.get(3));

        login(a, id());
        assertEquals("false", call(a, "GetGoogleBind"));
        // Binding the same Google id for a new guest fails: no success message arrives, an
        // already-bound dialog shows, and the bind stays false.
        assertNull(bind(a, "Google", g));
        ok(a, R.string.elex_error_code_already_bind);
        assertEquals("false", call(a, "GetGoogleBind"));

        // A sign-in result delivered to a newly launched activity, not the one that started the
        // sign-in, must not bind.
        call(a, "BindGoogle");
        int signIn = shadowOf(a).getNextStartedActivityForResult().requestCode;
        UnityPlayerActivity restarted = launch();
        shadowOf(restarted).callOnActivityResult(signIn, RESULT_OK, account(GOOGLE, id()));
        assertEquals("false", call(restarted, "GetGoogleBind"));
    }

    @Test
    public void unbindChecksTheSignedInAccountAndConfirms() {
        UnityPlayerActivity a = launch();
        String user = login(a, null), f = id();
        bind(a, "Google", id());
        bind(a, "Facebook", f);
        // Google unbind needs only one confirmation, and its success payload is empty.
        call(a, "UnbindGoogle");
        ok(a, R.string.elex_unbind_content);
        assertEquals("", await("OnUnbindGoogleSuccess", 1));
        assertEquals("false", call(a, "GetGoogleBind"));

        // A current Facebook token for a different id makes the SDK ask the user to sign in with
        // the bound account first. Answering with f lets the unbind go ahead.
        AccessToken.setCurrentAccessToken(new AccessToken("t", id(), new Date(System.currentTimeMillis() + 99999999)));
        call(a, "UnbindFacebook");
        ok(a, R.string.elex_unbind_same_account_hint);
        answer(a, FB, RESULT_OK, account(FB, f));
        ok(a, R.string.elex_unbind_content);
        await("OnUnbindFacebookSuccess", 1);
        assertEquals("false", call(a, "GetFacebookBind"));
        assertTrue(AccountServer.users.get(user).binds.isEmpty());
    }

    /**
     * Records the pay outcomes and purchases before calling, then waits for one more outcome of
     * either kind. It returns the purchase this call added, or null when none was added.
     */
    private Purchase pay(Activity a, String pid, String order, boolean paid) {
        int n = sent("OnPaySuccess").size() + sent("OnPayFailed").size(), bought = BillingClient.history.size();
        if (paid) {
            // payNextFlow is called only when paid is true. With false, the tests expect no
            // purchase and an OnPayFailed.
            BillingClient.payNextFlow();
        }
        call(a, "Pay", "{\"pid\":\"" + pid + "\",\"orderId\":\"" + order + "\",\"money\":\"1\"}");
        assertTrue(settleUntil(() -> sent("OnPaySuccess").size() + sent("OnPayFailed").size() > n));
        settle();
        return BillingClient.history.size() > bought ? BillingClient.history.get(bought) : null;
    }

    private static BillingClient client(Activity a) {
        // A separate client with an empty listener, used only to query or start flows outside the
        // SDK.
        return BillingClient.newBuilder(a).setListener((r, p) -> { }).enablePendingPurchases().build();
    }

    @Test
    public void payConsumesOrAcknowledgesAndChecksTheOrder() throws Exception {
        UnityPlayerActivity a = launch();
        login(a, null);
        int orders = AccountServer.orders.size();
        // An unpaid flow reports OnPayFailed with an empty payload, yet the gem1 flow was still
        // launched.
        assertNull(pay(a, "gem1", "o1", false));
        assertEquals(Collections.singletonList(""), sent("OnPayFailed"));
        assertEquals("gem1", BillingClient.flows.get(BillingClient.flows.size() - 1));

        Purchase gem = pay(a, "gem100", "o2", true);
        assertEquals(Collections.singletonList("o2"), sent("OnPaySuccess"));
        // gem100 is consumed, and its order reaches AccountServer with the purchase token inside
        // the receipt.
        assertTrue(BillingClient.consumed.contains(gem.getPurchaseToken()));
        assertEquals("o2", AccountServer.orders.get(orders).path("orderId").asText());
        assertTrue(AccountServer.orders.get(orders).path("receipt").asText().contains(gem.getPurchaseToken()));

        Purchase skin = pay(a, "nc_skin", "o3", true);
        // nc_skin is acknowledged and stays owned instead of being consumed; the test then removes
        // it from owned itself.
        assertTrue(skin.isAcknowledged() && BillingClient.owned.containsKey(skin.getPurchaseToken()));
        assertFalse(BillingClient.consumed.contains(skin.getPurchaseToken()));
        BillingClient.owned.remove(skin.getPurchaseToken());
        Purchase sub = pay(a, "nc_sb_month", "o4", true);
        assertEquals(Arrays.asList("o2", "o3", "o4"), sent("OnPaySuccess"));
        // The subscription is acknowledged, and a separate SUBS query returns the same purchase
        // token.
        assertTrue(sub.isAcknowledged());
        assertEquals(sub.getPurchaseToken(),
                client(a).queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList().get(0).getPurchaseToken());
        BillingClient.owned.remove(sub.getPurchaseToken());
        // Three successful payments produced exactly three order checks.
        assertEquals(orders + 3, AccountServer.orders.size());

        // A failed payment adds no order.
        pay(a, "gem2", "o5", false);
        assertEquals(2, sent("OnPayFailed").size());
        assertEquals(3, sent("OnPaySuccess").size());
        assertEquals(orders + 3, AccountServer.orders.size());

        int flows = BillingClient.flows.size();
        // When no Play Store app resolves market intents, pay fails without launching any billing
        // flow.
        shadowOf(a.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=foo")), "com.android.vending");
        pay(a, "gem3", "o6", false);
        assertEquals(3, sent("OnPayFailed").size());
        assertEquals(flows, BillingClient.flows.size());
    }

    private static String sha1(String text) throws Exception {
        // Lowercase hex SHA-1, zero-padded to 40 digits; the test uses it as the saved receipt's
        // googlePlaySignature.
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))));
    }

    @Test
    public void enterGameChecksSavedReceiptsAndOwnedPurchasesRetryingCode1() throws Exception {
        UnityPlayerActivity a = launch();
        // Builds a saved paid-info entry for order "crashed" and stores it in the "share" prefs
        // under payedInfo.
        String token = id(), data = "{\"purchaseToken\":\"" + token + "\"}";
        String receipt = new JSONObject().put("result", 0).put("googlePlayToken", token)
                .put("googlePlaySignatureData", data).put("googlePlaySignature", sha1(data)).toString();
        JSONObject info = new JSONObject().put("zone", "z0").put("userId", "u0").put("activityId", 0)
                .put("orderId", "crashed").put("pid", "gem9").put("receipt", receipt);
        a.getSharedPreferences("share", 0).edit()
                .putString("payedInfo", new JSONObject().put("infos", new JSONArray().put(info)).toString()).commit();
        // Makes an unconsumed gem5 purchase outside the SDK, so the SDK can find it only through
        // its own checks.
        BillingClient c = client(a);
        BillingClient.payNextFlow();
        c.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList("gem5"))
                .setType(BillingClient.SkuType.INAPP).build(),
                (r, l) -> c.launchBillingFlow(a, BillingFlowParams.newBuilder().setSkuDetails(l.get(0)).build()));
        settle();
        Purchase owned = BillingClient.history.get(BillingClient.history.size() - 1);
        int orders = AccountServer.orders.size();
        // The first checkGoogleOrder call fails with code 1. An empty failOnce and no OnPayFailed
        // afterwards show the call was made again and succeeded.
        AccountServer.failOnce.put("/api/charge/checkGoogleOrder", 1);

        call(a, "enterGame", "{\"zone\":\"z1\",\"playerId\":\"p1\"}");
        // Two successes are expected: one for the saved receipt and one for the owned purchase.
        await("OnPaySuccess", 2);
        settle();
        assertTrue(sent("OnPayFailed").isEmpty());
        assertTrue(AccountServer.failOnce.isEmpty());
        assertTrue(BillingClient.consumed.contains(owned.getPurchaseToken()));
        Set<String> checked = new HashSet<>();
        for (int i = orders; i < AccountServer.orders.size(); i++) {
            checked.add(AccountServer.orders.get(i).path("orderId").asText() + "@" + AccountServer.orders.get(i).path("zone").asText()
                    + "/" + AccountServer.orders.get(i).path("userId").asText());
        }
        // The saved order is checked under its own zone and user. The owned purchase has no order
        // id and is checked under the zone and player id given to enterGame.
        assertEquals(new HashSet<>(Arrays.asList("crashed@z0/u0", "null@z1/p1")), checked);
        // The saved receipt list is empty once its entry has been checked.
        assertEquals("{\"infos\":[]}", a.getSharedPreferences("share", 0).getString("payedInfo", ""));
    }

    @Test
    public void shareThroughFacebookTrueOnlyOnOk() throws Exception {
        UnityPlayerActivity a = launch();
        File image = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a 4x4 PNG to disk for shareImage to load.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        call(a, "shareImage", "{\"imagePath\":\"" + image + "\"}");
        Intent shown = answer(a, ShareDialog.ACTION_SHARE, RESULT_OK, null);
        assertNotNull(shown.getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS).get(0));
        assertEquals("true", await("OnShareImage", 1));

        String link = "{\"linkUrl\":\"https://club.example/x\"}";
        call(a, "shareWebPage", link);
        // A cancel and an error result both report "false"; only a plain OK reports "true".
        answer(a, ShareDialog.ACTION_SHARE, RESULT_CANCELED, null);
        call(a, "shareWebPage", link);
        answer(a, ShareDialog.ACTION_SHARE, RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "boom"));
        call(a, "shareWebPage", link);
        shown = answer(a, ShareDialog.ACTION_SHARE, RESULT_OK, null);
        assertEquals("https://club.example/x", shown.getStringExtra(ShareDialog.EXTRA_CONTENT_URL));
        await("OnShareWebPage", 3);
        assertEquals(Arrays.asList("false", "false", "true"), sent("OnShareWebPage"));

        List<Integer> google = new ArrayList<>();
        // Sharing through channel 1 (Google) is refused with UnsupportedAccountType.
        ElexSDK.getInstance().shareWebPage(a, 1, "https://club.example/x", new ElexShareCallback() {
            public void onSuccess() {
                google.add(0);
            }

            public void onError(ElexException e) {
                google.add(e.getErrorCode());
            }
        });
        assertEquals(Collections.singletonList(ErrorCode.UnsupportedAccountType), google);
    }

    @Test
    public void logoutClearsTheUserOnlyWhenTheChannelLogsOut() {
        UnityPlayerActivity a = launch();
        ElexSDK sdk = ElexSDK.getInstance();
        String user = login(a, null);
        assertTrue(sdk.isLoggedIn());
        assertEquals(user, sdk.getLoggedInUser().getUserId());
        List<Object> got = new ArrayList<>();
        ElexSDK.setLogoutCallback(record(got));
        try {
            // Logout through channel 2 leaves the user logged in; got.get(0) later shows it
            // reported UnsupportedAccountType.
            sdk.logout(a, 2);
            settle();
            assertTrue(sdk.isLoggedIn());
            // Facebook logout with a current token clears the token and the logged-in user, and
            // reports that user.
            AccessToken.setCurrentAccessToken(new AccessToken("t", id(), new Date(System.currentTimeMillis() + 99999999)));
            sdk.logout(a, 3);
            settle();
            assertNull(AccessToken.getCurrentAccessToken());
            assertFalse(sdk.isLoggedIn());
            assertEquals(user, ((User) got.get(1)).getUserId());
            login(a, null);
            // logout without a channel also clears the user and reports it.
            sdk.logout(a);
            assertFalse(sdk.isLoggedIn());
            assertNull(sdk.getLoggedInUser());
            assertEquals(user, ((User) got.get(2)).getUserId());
            assertEquals(ErrorCode.UnsupportedAccountType, got.get(0));
        } finally {
            // Clears the static callback even when an assertion fails, so later tests get no calls
            // from it.
            ElexSDK.setLogoutCallback(null);
        }
    }

    @Test
    public void processErrorDialogThenCallbackToastOnCancelUnmappedDirect() {
        UnityPlayerActivity a = launch();
        login(a, null);
        List<Object> got = new ArrayList<>();
        // A server error 99 reaches the callback directly, with no dialog left showing.
        AccountServer.failOnce.put("/api/user/bind", 99);
        ElexSDK.getInstance().bindAccount(a, 1, record(got));
        answer(a, GOOGLE, RESULT_OK, account(GOOGLE, id()));
        assertTrue(settleUntil(() -> got.size() == 1));
        assertEquals(99, got.get(0));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // CannotBind first shows a dialog and is passed to the callback only after OK is clicked.
        AccountServer.failOnce.put("/api/user/bind", ErrorCode.CannotBind);
        ElexSDK.getInstance().bindAccount(a, 1, record(got));
        answer(a, GOOGLE, RESULT_OK, account(GOOGLE, id()));
        dialog(a, R.string.elex_error_code_cannot_bind);
        assertEquals(1, got.size());
        ok(a, R.string.elex_error_code_cannot_bind);
        assertEquals(Arrays.asList(99, ErrorCode.CannotBind), got);

        ElexSDK.getInstance().bindAccount(a, 1, record(got));
        // Cancelling the sign-in shows the cancel toast and adds nothing to the callback list.
        answer(a, GOOGLE, RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.elex_error_code_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(2, got.size());
    }
}
