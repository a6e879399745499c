package com.zenvovel.asdk.track;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.jalmevio.gp.nightclub.AppTestBase;
import com.jalmevio.gp.nightclub.UnityPlayerActivity;
import com.zenvovel.asdk.ZenvovelExtend;
import com.zenvovel.asdk.track.db.DbUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import localserver.DataServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ZenvovelTrackTest extends AppTestBase {
    private static final String ROLE = "{\"zone\":\"7\",\"playerId\":\"p1\",\"nickName\":\"Neo\",\"stage\":\"4\"";
    private static final String P1 = "7/7/p1/p1/Neo/4";

    private static String json(String extra) {
        return ROLE + (extra.isEmpty() ? "" : "," + extra) + "}";
    }

    private static UnityPlayerActivity start() {
        UnityPlayerActivity a = launch();
        assertTrue(settleUntil(() -> ZenvovelTracker.getInstance().isInitialized()));
        return a;
    }

    private static List<Map<String, Object>> mine(String type) {
        String install = ZenvovelExtend.getInstallId();
        return DataServer.eventsOfType(type).stream().filter(e -> install.equals(e.get("install_id"))).collect(toList());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> data(String type, String key, Object value) {
        return mine(type).stream().map(e -> (Map<String, Object>) e.get("data"))
                .filter(d -> d != null && value.equals(d.get(key))).collect(toList());
    }

    /** Waits for the one event of that type whose data has key = value and returns its data. */
    private static Map<String, Object> one(String type, String key, Object value) {
        settleUntil(() -> !data(type, key, value).isEmpty());
        List<Map<String, Object>> found = data(type, key, value);
        assertEquals(type + " " + key + "=" + value, 1, found.size());
        return found.get(0);
    }

    @SuppressWarnings("unchecked")
    private static String role(Object info) {
        Map<String, Object> r = (Map<String, Object>) info;
        return r.get("server_id") + "/" + r.get("server_name") + "/" + r.get("user_id") + "/" + r.get("role_id")
                + "/" + r.get("role_name") + "/" + r.get("role_level");
    }

    private static int index(String type) {
        return DataServer.events.indexOf(mine(type).get(0));
    }

    @Test
    public void uploadEventGoesWithTheNextFlush() {
        UnityPlayerActivity a = start();
        call(a, "createRole", json(""));
        call(a, "uploadEvent", "lv_up", "{\"lv\":5}");
        call(a, "uploadEvent", "note", "hello");
        call(a, "uploadEvent", "bad", "{oops}");
        assertTrue(data("user_defined", "event_key", "lv_up").isEmpty());
        call(a, "enterGame", "{}");
        Map<String, Object> lv = one("user_defined", "event_key", "lv_up");
        assertEquals(Map.of("lv", "5"), lv.get("params"));
        assertEquals(P1, role(lv.get("role_info")));
        assertEquals(Map.of("param1", "hello"), one("user_defined", "event_key", "note").get("params"));
        assertNull(one("user_defined", "event_key", "bad").get("params"));
    }

    @Test
    public void bareEventsCarryTheRole() {
        UnityPlayerActivity a = start();
        call(a, "createRole", json(""));
        for (String name : new String[] {"UpdateBegin", "UpdateFinished", "CheckResource", "CheckFinished", "SplashBegin",
                "SplashClose", "ClickCancelDownloadRes", "ClickStartDownloadRes"}) {
            call(a, name);
        }
        call(a, "enterGame", "{}");
        for (String key : new String[] {"updateBegin", "updateFinished", "checkResource", "checkFinished", "splashBegin",
                "splashEnd", "ClickCancelDownloadRes", "ClickStartDownloadRes"}) {
            assertEquals(key, P1, role(one("user_defined", "event_key", key).get("role_info")));
        }
    }

    @Test
    public void createRoleRegistersTheRoleAndTellsAdjust() {
        UnityPlayerActivity a = start();
        int n = Adjust.events.size();
        call(a, "createRole", json("\"createTime\":\"100\",\"gems\":\"30\""));
        Map<String, Object> reg = one("game_register", "role_id", "p1");
        assertEquals(P1 + "/100/30", role(reg) + "/" + reg.get("create_time") + "/" + reg.get("balance1"));
        assertEquals("lnmkw0", Adjust.events.get(n).eventToken);
        assertEquals(n + 1, Adjust.events.size());
    }

    @Test
    public void updatePlayerSendsLevelUpWithTheKeptRole() {
        UnityPlayerActivity a = start();
        call(a, "createRole", json(""));
        call(a, "updatePlayer", "{\"stage\":\"9\"}");
        assertTrue(mine("role_level_up").isEmpty());
        call(a, "enterGame", "{}");
        assertEquals("7/7/p1/p1/Neo/9", role(one("role_level_up", "role_level", "9")));
    }

    @Test
    public void newGuideSendsTutorialCompletedWithDefaultIds() {
        UnityPlayerActivity a = start();
        call(a, "newGuide", "{\"guideId\":\"5\"}");
        call(a, "newGuide", "{\"moduleId\":\"6\"}");
        call(a, "enterGame", "{}");
        assertEquals("1", one("tutorial_completed", "completed_id", "5").get("completed_sub_id"));
        assertEquals("1", one("tutorial_completed", "completed_sub_id", "6").get("completed_id"));
    }

    @Test
    public void uploadPaySendsPaySuccessAndAdjustRevenue() {
        UnityPlayerActivity a = start();
        int n = Adjust.events.size();
        call(a, "uploadPay", json("\"pid\":\"gem\",\"money\":\"499\",\"orderId\":\"o1\",\"orderSN\":\"s1\",\"activityId\":12,\"payId\":\"p-3\""));
        call(a, "uploadPay", "{\"money\":\"4.99\",\"orderId\":\"o2\"}");
        call(a, "uploadPay", "{\"money\":\"99.00\",\"orderId\":\"o3\"}");
        Map<String, Object> pay = one("pay", "cp_order_id", "o1");
        assertEquals(Arrays.asList(2, "gem", "499", "s1", "USD", "12", "p-3", P1), Arrays.asList(pay.get("pay_stage"),
                pay.get("product_id"), pay.get("product_price"), pay.get("sdk_order_id"), pay.get("currency_type"),
                pay.get("activityId"), pay.get("payId"), role(pay.get("role_info"))));
        assertEquals(2, one("pay", "cp_order_id", "o2").get("pay_stage"));
        assertEquals(n + 2, Adjust.events.size());
        AdjustEvent e = Adjust.events.get(n);
        assertEquals(Arrays.asList("scblc4", 4.99, "USD", "o1"), Arrays.asList(e.eventToken, e.revenue, e.currency, e.orderId));
        assertEquals(Arrays.asList(0.99, "o3"), Arrays.asList(Adjust.events.get(n + 1).revenue, Adjust.events.get(n + 1).orderId));
    }

    @Test
    public void payReportsThePayRequestWithDefaults() {
        UnityPlayerActivity a = start();
        call(a, "Pay", json("\"pid\":\"gem9\",\"orderId\":\"o9\",\"activityId\":12,\"payId\":\"p-3\""));
        Map<String, Object> pay = one("pay", "cp_order_id", "o9");
        assertEquals(Arrays.asList(1, "gem9", "0", "0", 1, "USD", "12", "p-3", P1), Arrays.asList(pay.get("pay_stage"),
                pay.get("product_name"), pay.get("product_price"), pay.get("currency_amount"), pay.get("product_num"),
                pay.get("currency_type"), pay.get("activityId"), pay.get("payId"), role(pay.get("role_info"))));
    }

    @Test
    public void enterGameIsSentAtOnceWithTheRole() {
        UnityPlayerActivity a = start();
        call(a, "enterGame", json(""));
        assertEquals(P1, role(one("enter_game", "role_id", "p1")));
    }

    @Test
    public void eventsBeforeInitAreStoredAndSentActivationFirstOnce() {
        UnityPlayerActivity a;
        try {
            DataServer.offline = true;
            a = launch();
            call(a, "uploadEvent", "early", "x");
        } finally {
            DataServer.offline = false;
        }
        call(a, "enterGame", json(""));
        assertTrue(settleUntil(() -> ZenvovelTracker.getInstance().isInitialized()));
        assertTrue(mine("sdk_activate").isEmpty() && mine("enter_game").isEmpty());
        call(a, "createRole", "{}");
        one("user_defined", "event_key", "early");
        one("enter_game", "role_id", "p1");
        one("game_register", "role_id", "p1");
        assertTrue(index("sdk_activate") < index("sdk_start"));
        launch();
        settleUntil(() -> mine("sdk_start").size() == 2);
        assertEquals(1, mine("sdk_activate").size());
    }

    @Test
    public void failedSendsAreKeptAndSentLaterAndA403TakesANewToken() {
        UnityPlayerActivity a = start();
        try {
            DataServer.offline = true;
            call(a, "uploadEvent", "kept", "x");
            call(a, "enterGame", json(""));
        } finally {
            DataServer.offline = false;
        }
        int tokens = DataServer.tokensIssued;
        int beats = DataServer.heartbeats;
        DataServer.invalidateTokens();
        call(a, "createRole", "{}");
        assertTrue(settleUntil(() -> DataServer.tokensIssued > tokens && ZenvovelTracker.getInstance().isInitialized()
                && DataServer.heartbeats > beats));
        call(a, "enterGame", "{\"stage\":\"5\"}");
        one("user_defined", "event_key", "kept");
        one("enter_game", "role_level", "4");
        one("game_register", "role_id", "p1");
        one("enter_game", "role_level", "5");
    }

    @Test
    public void thirtyBufferedEventsGoOutGzipped() throws Exception {
        UnityPlayerActivity a = start();
        Method upload = UnityPlayerActivity.class.getDeclaredMethod("uploadEvent", String.class, String.class);
        upload.setAccessible(true);
        for (int i = 1; i < 30; i++) {
            upload.invoke(a, "b" + i, "x");
        }
        settle();
        int gzipped = DataServer.gzipBodies;
        assertTrue(data("user_defined", "event_name", "b1").isEmpty());
        call(a, "uploadEvent", "b30", "x");
        one("user_defined", "event_key", "b1");
        one("user_defined", "event_key", "b30");
        assertTrue(DataServer.gzipBodies > gzipped);
    }

    @Test
    public void crashTableIsMadeInTheFileTheTrackerTableMade() {
        start();
        ContentValues row = new ContentValues();
        row.put("what", "crash");
        row.put("status", 0);
        assertNotEquals(-1, DbUtil.getInstance(RuntimeEnvironment.getApplication(), 2).insert(row));
    }
}
