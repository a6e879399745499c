/*
 * Drives UnityPlayerActivity's bridge methods the way Unity calls them, and checks the replies in
 * UnityPlayer.sentMessages, the intents started on Robolectric shadows, and the state recorded by
 * Adjust, AIHelp, Facebook and MaxRewardedAd. Each helper reads messages only from an index taken
 * before the call, so a test sees just what its own calls produced. Tests that change static
 * switches, such as MaxRewardedAd.fill, GraphRequest.friends or the current access token, restore
 * them in finally blocks so later tests start from the default.
 */
package com.jalmevio.gp.nightclub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends AppTestBase {
    /**
     * This is the prefix of every rewarded-ad callback name sent to the game.
     */
    private static final String AD = "OnRewardVideoAd";

    /**
     * Every message since from must target the "[SDKHelper]" object; the method names are returned
     * in the order they were sent.
     */
    private static List<String> methods(int from) {
        List<String> names = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages.subList(from, UnityPlayer.sentMessages.size())) {
            assertEquals("[SDKHelper]", m[0]);
            names.add(m[1]);
        }
        return names;
    }

    /**
     * Searches from the newest message backward and returns the payload of the latest call to that
     * method, or null if none.
     */
    private static String last(String method) {
        for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0; i--) {
            if (UnityPlayer.sentMessages.get(i)[1].equals(method)) {
                return UnityPlayer.sentMessages.get(i)[2];
            }
        }
        return null;
    }

    /**
     * Builds the expected order of a shown ad: the given names first, then the six ad callbacks,
     * ending with Loaded for the preloaded next ad. For example, shown(AD + "Loaded") starts with
     * a load before the play events.
     */
    private static List<String> shown(String... before) {
        List<String> names = new ArrayList<>(Arrays.asList(before));
        for (String s : new String[] {"PlaySuccess", "PlayStart", "PlayEnd", "Reward", "Closed", "Loaded"}) {
            names.add(AD + s);
        }
        return names;
    }

    private static void idle(int millis) {
        // idleFor moves the main looper's clock so delayed retries become due, and settle then
        // lets the background work return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Takes the screen the app started for result and answers it as the user would. */
    private static void answer(Activity a, int requestCode, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The next screen started for a result must carry the expected request code; receiveResult
        // passes the answer to onActivityResult.
        assertEquals(requestCode, started.requestCode);
        shadowOf(a).receiveResult(started.intent, resultCode, data);
        settle();
    }

    private static String opened(Activity a) {
        // Consumes the next started activity and returns its data URI.
        return shadowOf(a).getNextStartedActivity().getData().toString();
    }

    @Test
    public void watchAdShowsTheAdOnceTheSdkIsReadyThenAReadyAdAndPreloadsTheNext() {
        markPlayStoreInstalled();
        // Unity asks before the ad SDK's init callback has run.
        UnityPlayerActivity a = Robolectric.buildActivity(UnityPlayerActivity.class).create().start().resume().get();
        int from = UnityPlayer.sentMessages.size();
        call(a, "WatchAD", "shop");
        // On the first request, the ad finishes loading after the SDK is ready, then plays, then
        // the next ad is preloaded.
        assertEquals(shown(AD + "Loaded"), methods(from));
        from = UnityPlayer.sentMessages.size();
        call(a, "WatchAD", "shop");
        // The second request plays the preloaded ad at once, so no leading Loaded is sent.
        assertEquals(shown(), methods(from));
    }

    @Test
    public void watchAdWithoutFillReportsRetriesWithDoublingDelayThenShowsWhenLoaded() {
        UnityPlayerActivity a = launch();
        MaxRewardedAd ad = MaxRewardedAd.instances.get(a.getString(R.string.applovin_ad_unit_id));
        MaxRewardedAd.fill = false;
        try {
            int from = UnityPlayer.sentMessages.size();
            call(a, "WatchAD", "shop");
            List<String> failed = shown();
            // The ad loaded during launch still plays; only the preload after it fails, so the
            // last callback, Loaded at index 5, becomes Failed.
            failed.set(5, AD + "Failed");
            assertEquals(failed, methods(from));
            assertEquals("{\"Error\":\"204\"}", last(AD + "Failed"));
            int loads = ad.loadCount;
            // The retry timing is pinned here: there is no reload at 1900 ms, one at 2000 ms, none
            // until 3900 ms later, and the next at 4000 ms, so the delay doubles from 2 s to 4 s.
            idle(1900);
            assertEquals(loads, ad.loadCount);
            idle(100);
            assertEquals(loads + 1, ad.loadCount);
            idle(3900);
            assertEquals(loads + 1, ad.loadCount);
            idle(100);
            assertEquals(loads + 2, ad.loadCount);
            MaxRewardedAd.fill = true;
            from = UnityPlayer.sentMessages.size();
            // Once fill is back, the request loads first, then plays and preloads.
            call(a, "WatchAD", "shop");
            assertEquals(shown(AD + "Loaded"), methods(from));
        } finally {
            MaxRewardedAd.fill = true;
        }
    }

    @Test
    public void exitAnswersExitFinished() {
        UnityPlayerActivity a = launch();
        call(a, "Exit");
        // Exit replies to the game through OnNativeMsg with "ExitFinished".
        assertEquals("ExitFinished", last("OnNativeMsg"));
    }

    @Test
    public void gameUpdateOpensTheStoreTheBrowserOrTheUrl() {
        UnityPlayerActivity a = launch();
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // market link opens only because the Play Store resolves it.
        shadowOf(app).checkActivities(true);
        call(a, "gameUpdate", "");
        assertEquals("market://details?id=" + pkg, opened(a));

        // Without the Play Store, and with a browser resolving the web store page, an empty URL
        // falls back to that page.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)), "com.android.vending");
        String web = "https://play.google.com/store/apps/details?id=" + pkg;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.chrome";
        browser.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        call(a, "gameUpdate", "");
        assertEquals(web, opened(a));

        shadowOf(app).checkActivities(false);
        // A non-empty argument is opened as given.
        call(a, "gameUpdate", "https://example.com/nightclub.apk");
        assertEquals("https://example.com/nightclub.apk", opened(a));
    }

    @Test
    public void checkFriendListLogsInThenSendsTheFriendsWhileLoggedIn() throws Exception {
        AccessToken.setCurrentAccessToken(null);
        // The friend list the Graph request returns is keyed by the user id the login answer
        // supplies below.
        GraphRequest.friends.put("fb-friends-user", new JSONArray("[{\"id\":\"f1\",\"name\":\"Ann\"}]"));
        try {
            UnityPlayerActivity a = launch();
            call(a, "checkFriendList");
            // With no current token, the first call must start the login screen; answering it as
            // the user logs in makes the friends arrive.
            answer(a, LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                    .putExtra(LoginManager.EXTRA_USER_ID, "fb-friends-user").putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));
            assertEquals("[{\"id\":\"f1\",\"name\":\"Ann\"}]", last("FriendListSuccess"));
            int from = UnityPlayer.sentMessages.size();
            call(a, "checkFriendList");
            // While logged in, no login screen starts and only FriendListSuccess is sent.
            assertNull(shadowOf(a).getNextStartedActivityForResult());
            assertEquals(Arrays.asList("FriendListSuccess"), methods(from));
        } finally {
            GraphRequest.friends.remove("fb-friends-user");
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void friendFinderAnswersInviteFriendSuccess() {
        UnityPlayerActivity a = launch();
        int from = UnityPlayer.sentMessages.size();
        call(a, "openFriendFinderDeepLink");
        answer(a, FriendFinderDialog.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        // An OK result from the friend finder gives exactly one InviteFriendSuccess.
        assertEquals(Arrays.asList("InviteFriendSuccess"), methods(from));
    }

    @Test
    public void customerFaqAndServiceOpenAiHelpScreens() {
        UnityPlayerActivity a = launch();
        Application app = RuntimeEnvironment.getApplication();
        call(a, "customerFaq");
        // AIHelp's screens are taken from the Application's shadow, not the activity's.
        Intent faq = shadowOf(app).getNextStartedActivity();
        assertEquals(AIHelpSupport.ACTION_FAQ, faq.getAction());
        assertEquals(ShowConversationMoment.AFTER_MARKING_UNHELPFUL, faq.getSerializableExtra(AIHelpSupport.EXTRA_SHOW_CONVERSATION_MOMENT));
        call(a, "CustomerService");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(AIHelpSupport.ACTION_CONVERSATION, chat.getAction());
        assertTrue(chat.getBooleanExtra(AIHelpSupport.EXTRA_ALWAYS_SHOW_HUMAN_SUPPORT, false));
    }

    @Test
    public void pushTokenGoesToAiHelpAndElvaMessagesToTheGame() throws Exception {
        launch();
        ZenvovelFirebaseMessagingService service = Robolectric.setupService(ZenvovelFirebaseMessagingService.class);
        service.onNewToken("push-token-1");
        // A new push token goes to AIHelp tagged as Firebase.
        assertEquals("push-token-1", AIHelpSupport.pushToken);
        assertEquals(PushPlatform.FIREBASE, AIHelpSupport.pushPlatform);

        Bundle data = new Bundle();
        data.putString("elva", "yes");
        data.putString("msg", "reply");
        int from = UnityPlayer.sentMessages.size();
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(Arrays.asList("OnCustomerServiceNotification"), methods(from));
        JSONObject sent = new JSONObject(last("OnCustomerServiceNotification"));
        // A message whose elva is "yes" is forwarded once as JSON holding exactly its two data
        // entries.
        assertEquals(2, sent.length());
        assertEquals("reply", sent.getString("msg"));

        data.putString("elva", "no");
        service.onMessageReceived(new RemoteMessage(data));
        data.remove("elva");
        service.onMessageReceived(new RemoteMessage(data));
        // Messages with elva "no", or with no elva at all, send nothing more.
        assertEquals(1, methods(from).size());
    }

    @Test
    public void trackEventSendsTheAdjustToken() {
        UnityPlayerActivity a = launch();
        call(a, "trackEvent", "tok123");
        // The newest Adjust event must carry the token given to trackEvent.
        assertEquals("tok123", Adjust.events.get(Adjust.events.size() - 1).eventToken);
    }

    @Test
    public void sdkUtilitySendsJoinsSplitsAndToasts() {
        UnityPlayerActivity a = launch();
        SdkUtility.nativeSendMsg("Exit", "1", "");
        // The name gets "Finished" appended and is joined with each argument by "*"; the empty
        // last argument leaves a trailing "*".
        assertEquals("ExitFinished*1*", last("OnNativeMsg"));
        SdkUtility.nativeSendCall("Buy", "gem");
        assertEquals("BuyCall*gem", last("OnNativeCall"));
        // Splitting on "*" keeps trailing empty parts, so "a**" gives three values.
        assertArrayEquals(new String[] {"a", "", ""}, SdkUtility.getParams("a**"));
        SdkUtility.showMsgBox(a, "hello");
        // The main looper is run before the latest toast is read.
        settle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
