/*
 * Checks, under Robolectric, that launching UnityPlayerActivity configures Adjust, AIHelp,
 * ElexSDK, the Unity player view and a rewarded ad, and that the data server receives the startup
 * events for this install. It also checks that lifecycle callbacks, permission results and input
 * reach the player, Adjust and the heartbeat, and that the bridge getters return fixed or stable
 * values. Each test records baselines from shared static state (DataServer counters and events,
 * UnityPlayer.calls, Adjust counters, the ad's loadCount) before acting and then asserts on the
 * difference, so the checks hold whatever earlier work left behind.
 */
package com.jalmevio.gp.nightclub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.zenvovel.elexsdk.ElexSDK;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.unity3d.player.UnityPlayer;
import com.zenvovel.asdk.track.heartbeat.TrackerHeartbeat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import localserver.DataServer;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class AppStartTest extends AppTestBase {

    /**
     * getDeclaredField only sees fields declared on exactly that class, so the declaring class is
     * passed apart from the owner; pass a null owner to read a static field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The event kinds (event_type, or the key of a user-defined event) the data server got from this install. */
    private static List<String> kinds(String installId) {
        List<String> kinds = new ArrayList<>();
        for (Map<String, Object> e : DataServer.events) {
            // Calling equals on installId skips events without an install_id instead of failing,
            // and keeps other installs' events out.
            if (installId.equals(e.get("install_id"))) {
                Object data = e.get("data");
                // A user-defined event is listed by its data.event_key, not its event_type; for
                // example, data {"event_key":"plist"} counts as "plist". A missing event_type
                // becomes the string "null".
                Object key = data instanceof Map ? ((Map<?, ?>) data).get("event_key") : null;
                kinds.add(String.valueOf(key != null ? key : e.get("event_type")));
            }
        }
        return kinds;
    }

    @Test
    public void appStartSetsUpEverySdkAndReportsToTheDataServer() throws Exception {
        // These baselines are read before launch, so the later checks measure only what this
        // launch caused.
        int tokens = DataServer.tokensIssued;
        Application app = RuntimeEnvironment.getApplication();
        MaxRewardedAd ad = MaxRewardedAd.instances.get(app.getString(R.string.applovin_ad_unit_id));
        // The ad instance may not exist yet if nothing created it earlier; its baseline is then 0
        // loads.
        int loads = ad == null ? 0 : ad.loadCount;
        UnityPlayerActivity a = launch();

        assertSame(app, Adjust.config.context);
        assertEquals(app.getString(R.string.AdjustToken), Adjust.config.appToken);
        assertEquals(app.getString(R.string.AdjustEnvironment), Adjust.config.environment);
        long[] secret = new long[5];
        for (int i = 0; i < 5; i++) {
            // The five secret parts are looked up by resource name, AdjustSecretInfo0 to
            // AdjustSecretInfo4, and parsed as longs; the configured array must match them in the
            // same order.
            secret[i] = Long.parseLong(app.getString(app.getResources().getIdentifier("AdjustSecretInfo" + i, "string", app.getPackageName())));
        }
        assertArrayEquals(secret, Adjust.config.appSecret);

        assertSame(app, AIHelpSupport.context);
        assertEquals(app.getString(R.string.AIHelperAppKey), AIHelpSupport.appKey);
        assertEquals(app.getString(R.string.AIHelperAppId), AIHelpSupport.appId);
        // The Application itself must be registered as AIHelp's static init callback.
        assertSame(app, field(AIHelpSupport.class, null, "initializedCallback"));

        assertEquals(call(a, "udid"), field(ElexSDK.class, ElexSDK.getInstance(), "deviceId"));

        // The Unity player's view must be the first child of the content frame.
        assertSame(a.mUnityPlayer, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(a, UnityPlayer.currentActivity);

        // The ad is fetched again because launch may have created it.
        ad = MaxRewardedAd.instances.get(app.getString(R.string.applovin_ad_unit_id));
        assertTrue(ad.loadCount > loads && ad.isReady());

        String install = (String) call(a, "platInstallId");
        // Events are reported from background threads, so this waits up to about five seconds for
        // all four kinds to arrive.
        assertTrue(settleUntil(() -> kinds(install).containsAll(Arrays.asList("sdk_activate", "sdk_start", "device_info", "plist"))));
        assertTrue(DataServer.tokensIssued > tokens);
    }

    @Test
    public void lifecycleAndInputReachThePlayerAdjustAndTheHeartbeat() {
        markPlayStoreInstalled();
        // setup() is used instead of launch() so nothing settles before the first checks.
        ActivityController<UnityPlayerActivity> c = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity a = c.get();
        TrackerHeartbeat beat = TrackerHeartbeat.getInstance();
        String install = (String) call(a, "platInstallId");
        assertTrue(settleUntil(() -> kinds(install).contains("sdk_start")));
        assertTrue(settleUntil(beat::isRunning));
        // This baseline lets the permission checks below count only the new sdk_start events.
        int starts = Collections.frequency(kinds(install), "sdk_start");
        int from = UnityPlayer.calls.size(), resumes = Adjust.resumeCount, pauses = Adjust.pauseCount;

        // Pausing and stopping must stop the heartbeat; restarting and resuming must start it
        // again and call Adjust's resume and pause exactly once each.
        c.pause().stop();
        assertFalse(beat.isRunning());
        c.restart().resume();
        assertTrue(beat.isRunning());
        assertEquals(resumes + 1, Adjust.resumeCount);
        assertEquals(pauses + 1, Adjust.pauseCount);

        Intent intent = new Intent("next");
        c.newIntent(intent);
        assertSame(intent, a.getIntent());
        a.onActivityResult(1, 0, null);
        String phone = android.Manifest.permission.READ_PHONE_STATE;
        // The first result denies phone state (-1) and grants the camera; the second grants phone
        // state twice. Together they must add exactly two sdk_start events.
        a.onRequestPermissionsResult(3, new String[] {phone, android.Manifest.permission.CAMERA}, new int[] {-1, 0});
        a.onRequestPermissionsResult(4, new String[] {phone, phone}, new int[] {0, 0});
        assertTrue(settleUntil(() -> Collections.frequency(kinds(install), "sdk_start") == starts + 2));
        // This settles again and recounts, so an extra late sdk_start would fail the test.
        settle();
        assertEquals(starts + 2, Collections.frequency(kinds(install), "sdk_start"));

        Configuration landscape = new Configuration(a.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(landscape);
        // The same instance after the change means the activity handled the new orientation itself
        // instead of being recreated.
        assertSame(a, c.get());
        a.onLowMemory();
        // Both trim levels are expected to reach the player as lowMemory, after the explicit
        // onLowMemory.
        a.onTrimMemory(15);
        a.onTrimMemory(10);
        a.onWindowFocusChanged(true);
        assertTrue(a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(a.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));

        // Only the calls after the baseline are compared, in order.
        List<String> got = UnityPlayer.calls.subList(from, UnityPlayer.calls.size());
        List<String> want = Arrays.asList("pause", "stop", "start", "resume", "configurationChanged", "lowMemory", "lowMemory",
                "windowFocusChanged true", "injectEvent KeyEvent { action=ACTION_MULTIPLE", "injectEvent KeyEvent { action=ACTION_DOWN",
                "injectEvent KeyEvent { action=ACTION_UP", "injectEvent MotionEvent { action=ACTION_DOWN",
                "injectEvent MotionEvent { action=ACTION_HOVER_MOVE");
        assertEquals(want.size(), got.size());
        for (int i = 0; i < want.size(); i++) {
            // Events are matched by prefix because their toString carries more fields; the actual
            // string is the failure message.
            assertTrue(got.get(i), got.get(i).startsWith(want.get(i)));
        }
    }

    @Test
    public void gettersAnswerChannelIdsAndFreeSpace() {
        UnityPlayerActivity a = launch();
        assertEquals("1", call(a, "platChanelId"));
        assertEquals("1", call(a, "zoneTag"));
        assertEquals("elexLogin", call(a, "loginUrl"));
        String install = (String) call(a, "platInstallId");
        assertFalse(install.isEmpty());
        // A second call must return the same install id.
        assertEquals(install, call(a, "platInstallId"));
        String udid = (String) call(a, "udid");
        assertFalse(udid.isEmpty());
        assertEquals(udid, call(a, "sdkDeviceId"));
        assertEquals(udid, call(a, "udid"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With Robolectric's 4096-byte shadow block size, 2560 available blocks make 10,485,760
        // bytes, which is 10 MiB. The expected "10" therefore comes from available blocks, not
        // from the 5000 free ones.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 2560);
        assertEquals("10", call(a, "InfoGetFreeDiskSpace"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With external storage unmounted, the fixed answer "1024" is expected instead of a StatFs
        // reading.
        assertEquals("1024", call(a, "InfoGetFreeDiskSpace"));
    }
}
