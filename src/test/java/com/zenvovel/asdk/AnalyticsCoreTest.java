package com.zenvovel.asdk;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.jalmevio.gp.nightclub.AppTestBase;
import com.jalmevio.gp.nightclub.UnityPlayerActivity;
import com.zenvovel.asdk.analytics.TrackerManager;
import com.zenvovel.asdk.analytics.control.ServerControlTracker;
import com.zenvovel.asdk.analytics.control.beat.ControlBeat;
import com.zenvovel.asdk.analytics.control.beat.ServerEvent;
import com.zenvovel.asdk.core.config.CoreCacheHelper;
import com.zenvovel.asdk.core.net.init.InitApi;
import com.zenvovel.asdk.core.plugins.PluginManager;
import com.zenvovel.asdk.core.plugins.analytics.api.DefaultTracker;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.union.api.DefaultUnion;
import com.zenvovel.asdk.core.plugins.union.api.DefaultUnionManager;
import com.zenvovel.asdk.core.plugins.union.api.IUnionManager;
import com.zenvovel.asdk.core.util.HandlerHelper;
import com.zenvovel.asdk.trackersdk.zenvovel.ZenvovelDefaultTracker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import localserver.DataServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

public class AnalyticsCoreTest extends AppTestBase {
    static final List<String> LOG = new CopyOnWriteArrayList<>();

    public static class Recorder extends DefaultTracker {
        @Override
        public void onAttachBaseContext(Context c) {
            LOG.add("attach");
        }

        @Override
        public void onApplicationOnCreate(Application a) {
            LOG.add("app");
        }

        @Override
        public void onCreate(Activity a) {
            LOG.add("create");
        }

        @Override
        public void onStart(Activity a) {
            LOG.add("start");
        }

        @Override
        public void onRestart(Activity a) {
            LOG.add("restart");
        }

        @Override
        public void onResume(Activity a) {
            LOG.add("resume");
        }

        @Override
        public void onPause(Activity a) {
            LOG.add("pause");
        }

        @Override
        public void onStop(Activity a) {
            LOG.add("stop");
        }

        @Override
        public void onNewIntent(Intent i) {
            LOG.add("intent " + i.getAction());
        }

        @Override
        public void onActivityResult(Activity a, int req, int res, Intent d) {
            LOG.add("result " + req);
        }

        @Override
        public void onRequestPermissionsResult(Activity a, int req, String[] p, int[] g) {
            LOG.add("perm " + req);
        }

        @Override
        public void onPayRequest(EventData e) {
            LOG.add("payRequest " + e.getEventParams().get("cp_order_id"));
        }

        @Override
        public void onPaySuccess(EventData e) {
            LOG.add("paySuccess");
        }
    }

    public static class Ctl extends ServerControlTracker {
        int platform;

        @Override
        public void setParam(JSONObject p) {
            platform = p.optInt("platform");
        }

        @Override
        protected String getSpKeyInitialized() {
            return "ctl_init" + platform;
        }

        @Override
        protected String getSpKeyFirstDataSource() {
            return "ctl_first" + platform;
        }

        @Override
        protected void trackerInit() {
            rec("init");
        }

        @Override
        protected String getAnalyticsParamKey() {
            return "ctl" + platform;
        }

        @Override
        protected int getReportPlatform() {
            return platform;
        }

        @Override
        protected void reportSeverPurchase(ServerEvent e) {
            rec("buy " + e.getData());
        }

        @Override
        protected void reportSeverRegistration() {
            rec("reg");
        }

        @Override
        public void onGameRegistration(EventData e) {
            replayed(e);
            super.onGameRegistration(e);
        }

        @Override
        public void onEnterGame(EventData e) {
            replayed(e);
            super.onEnterGame(e);
        }

        @Override
        public void onPaySuccess(EventData e) {
            replayed(e);
            super.onPaySuccess(e);
        }

        void replayed(EventData e) {
            if (CoreCacheHelper.getInstance().isInitSuc()) {
                rec(e.getEventType());
            }
        }

        void rec(String s) {
            LOG.add(platform + " " + s);
        }

        int ds() {
            return dataSource;
        }
    }

    public static class Ctl2 extends Ctl {
    }

    public static class Ctl3 extends Ctl {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, DefaultTracker> trackers() throws Exception {
        Field f = TrackerManager.class.getDeclaredField("trackerMap");
        f.setAccessible(true);
        return (Map<String, DefaultTracker>) f.get(TrackerManager.getInstance());
    }

    private static void register(String entries) throws Exception {
        LOG.clear();
        TrackerManager.getInstance().setParam(new JSONArray(entries.replace("$", AnalyticsCoreTest.class.getName() + "$")));
    }

    private static void answer(String platform, int dataSource, int reportType) {
        DataServer.analyticsParams.put(platform, Map.of("data_source", dataSource, "report_type", reportType));
    }

    private static void rerunInit() {
        CoreCacheHelper.getInstance().setInitSuc(false);
        InitApi.getInstance().request();
        assertTrue(settleUntil(CoreCacheHelper.getInstance()::isInitSuc));
        background().idle();
    }

    private static ShadowLooper background() {
        return shadowOf(HandlerHelper.getInstance().getBackgroundHandler().getLooper());
    }

    private static void cleanUp(Map<String, Object> savedParams) throws Exception {
        trackers().keySet().removeIf(k -> k.startsWith(AnalyticsCoreTest.class.getName()));
        DataServer.analyticsParams.clear();
        DataServer.analyticsParams.putAll(savedParams);
        rerunInit();
    }

    private static int starts() {
        return DataServer.eventsOfType("sdk_start").size();
    }

    private static String logOf(int platform) {
        return LOG.stream().filter(s -> s.startsWith(platform + " ")).collect(Collectors.toList()).toString();
    }

    @Test
    public void configuredTrackersHearAppAndActivityLifecycle() throws Exception {
        try {
            register("[{}, {\"className\": \"no.Such\"}, {\"className\": \"java.lang.String\"}, {\"className\": \"$Recorder\"}]");
            int before = starts();
            UnityPlayerActivity a = launch();
            Map<String, DefaultTracker> t = trackers();
            assertTrue(t.get(ZenvovelDefaultTracker.class.getName()) instanceof ZenvovelDefaultTracker);
            assertTrue(t.get(Recorder.class.getName()) instanceof Recorder);
            assertFalse(t.containsKey("no.Such") || t.containsKey("java.lang.String"));
            assertTrue(settleUntil(() -> starts() > before));

            int started = starts();
            a.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PERMISSION_GRANTED});
            Instrumentation i = ShadowInstrumentation.getInstrumentation();
            i.callActivityOnPause(a);
            i.callActivityOnStop(a);
            i.callActivityOnRestart(a);
            i.callActivityOnStart(a);
            i.callActivityOnResume(a);
            i.callActivityOnNewIntent(a, new Intent("deep"));
            shadowOf(a).callOnActivityResult(7, Activity.RESULT_OK, null);
            assertTrue(settleUntil(() -> starts() > started));
            assertEquals("[attach, app, create, start, resume, perm 3, pause, stop, restart, start, resume, intent deep, result 7]",
                    LOG.toString());
        } finally {
            trackers().remove(Recorder.class.getName());
        }
    }

    @Test
    public void deviceIdIsTheAndroidIdWhenTheDeviceHasOne() {
        UnityPlayerActivity a = launch();
        Object install = call(a, "platInstallId");
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", call(a, "udid"));
        assertEquals("a1b2c3d4", call(a, "sdkDeviceId"));
        assertEquals(install, call(a, "platInstallId"));
    }

    @Test
    public void serverDataSourcePollsAndServerEventsReachTheirPlatform() throws Exception {
        Map<String, Object> saved = new HashMap<>(DataServer.analyticsParams);
        try {
            register("[{\"className\": \"$Ctl\", \"platform\": 77}, {\"className\": \"$Ctl2\", \"platform\": 78},"
                    + " {\"className\": \"$Ctl3\", \"platform\": 79}]");
            answer("ctl77", 2, 2);
            answer("ctl78", 2, 1);
            answer("ctl79", 2, 3);
            CoreCacheHelper.getInstance().setInitSuc(false);
            UnityPlayerActivity a = launch();
            assertTrue(settleUntil(ControlBeat.getInstance()::isRunning));
            String device = (String) call(a, "udid");
            DataServer.queueServerEvent(device, 77, 1, null);
            DataServer.queueServerEvent(device, 77, 1, null);
            DataServer.queueServerEvent(device, 77, 2, null);
            DataServer.queueServerEvent(device, 78, 2, null);
            DataServer.queueServerEvent(device, 79, 3, Map.of("sku", "g1"));
            DataServer.queueServerEvent(device, 80, 1, null);
            background().idleFor(Duration.ofSeconds(5));
            assertTrue(settleUntil(() -> LOG.size() >= 6));
            settle();
            assertEquals("[77 init, 77 reg]", logOf(77));
            assertEquals("[78 init, 78 reg]", logOf(78));
            assertEquals("[79 init, 79 buy {sku=g1}]", logOf(79));
            assertEquals(6, LOG.size());

            RuntimeEnvironment.getApplication().onTerminate();
            assertFalse(ControlBeat.getInstance().isRunning());
        } finally {
            cleanUp(saved);
        }
    }

    @Test
    public void initParamsPickDataSourceAndCachedFrontEventsReplayOnlyForDataSourceOne() throws Exception {
        Map<String, Object> saved = new HashMap<>(DataServer.analyticsParams);
        try {
            register("[{\"className\": \"$Ctl\", \"platform\": 77}]");
            RuntimeEnvironment.getApplication();
            settleUntil(CoreCacheHelper.getInstance()::isInitSuc);
            Ctl c = (Ctl) trackers().get(Ctl.class.getName());
            answer("ctl77", 2, 2);
            rerunInit();
            assertEquals(2, c.ds());

            CoreCacheHelper.getInstance().setInitSuc(false);
            c.onGameRegistration(new EventData("r", "game_register"));
            c.onPaySuccess(new EventData("p", "pay_success"));
            for (int n = 0; n < 33; n++) {
                c.onEnterGame(new EventData("e", "enter_game"));
            }
            answer("ctl77", 1, 2);
            rerunInit();
            assertEquals(1, c.ds());
            assertEquals(31, LOG.size());
            assertEquals("[77 init, 77 game_register, 77 pay_success, 77 enter_game]", LOG.subList(0, 4).toString());

            LOG.clear();
            CoreCacheHelper.getInstance().setInitSuc(false);
            c.onEnterGame(new EventData("e", "enter_game"));
            answer("ctl77", 1, 1);
            rerunInit();
            assertEquals(2, c.ds());
            c.onEnterGame(new EventData("e", "enter_game"));
            LOG.clear();
            answer("ctl77", 1, 3);
            rerunInit();
            assertEquals(1, c.ds());
            assertEquals("[]", LOG.toString());
        } finally {
            cleanUp(saved);
        }
    }

    @Test
    public void unionPluginTakesPayTrackingAndReportsLogoutAndExit() throws Exception {
        IUnionManager manager = PluginManager.getInstance().getUnionManager();
        try {
            register("[{\"className\": \"$Recorder\"}]");
            UnityPlayerActivity a = launch();
            PluginManager.getInstance().setUnionParam(new JSONObject().put("className", DefaultUnion.class.getName()));
            assertTrue(PluginManager.getInstance().isExistUnion());
            LOG.clear();
            call(a, "Pay", "{\"pid\":\"gem1\",\"orderId\":\"u31\"}");
            call(a, "uploadPay", "{\"pid\":\"gem1\",\"orderId\":\"u31\",\"money\":\"1\"}");
            int roles = DataServer.eventsOfType("game_register").size();
            call(a, "createRole", "{}");
            assertTrue(settleUntil(() -> DataServer.eventsOfType("game_register").size() > roles));
            assertEquals("[payRequest u31]", LOG.toString());
            assertTrue(DataServer.eventsOfType("pay").stream().noneMatch(e -> String.valueOf(e.get("data")).contains("u31")));

            LOG.clear();
            PluginManager.getInstance().setUnionManager(new DefaultUnionManager() {
                @Override
                public void notifyLogoutSuc() {
                    LOG.add("logout");
                }

                @Override
                public void notifyExitSuc() {
                    LOG.add("exit");
                }
            });
            PluginManager.getInstance().getUnion().logout(a);
            PluginManager.getInstance().getUnion().exit(a);
            assertEquals("[logout, exit]", LOG.toString());
        } finally {
            PluginManager.getInstance().setUnionParam(null);
            PluginManager.getInstance().setUnionManager(manager);
            trackers().remove(Recorder.class.getName());
        }
    }
}
