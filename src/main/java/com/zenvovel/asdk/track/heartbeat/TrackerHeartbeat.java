/*
 * Keeps one process-wide heartbeat whose beats all run on a single scheduler thread, so a one-off
 * sendHeartbeat and the periodic task never overlap and run in the order they were submitted.
 * start, stop and isRunning are synchronized over the ScheduledFuture, which also serves as the
 * running flag. The role is handed across threads through a volatile field that each beat reads
 * once. Each beat posts the app id, the device id and the latest role with the tracker's common
 * header, and any failure code is passed to ZenvovelTracker.
 */
package com.zenvovel.asdk.track.heartbeat;

import com.zenvovel.asdk.ZenvovelExtend;
import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.net.OkHttpUtil;
import com.zenvovel.asdk.core.util.GsonHelper;
import com.zenvovel.asdk.track.ZenvovelTracker;
import com.zenvovel.asdk.track.common.UrlHelper;
import com.zenvovel.asdk.track.entity.game.RoleInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Posts the tracker heartbeat on its own thread: once on sendHeartbeat, and every
 * INTERVAL_SECONDS between start and stop. A 403 answer makes the tracker init again.
 */
public class TrackerHeartbeat {
    /**
     * scheduleWithFixedDelay measures these 30 seconds from the end of one beat to the start of
     * the next, so a slow post pushes later beats back instead of stacking them.
     */
    private static final long INTERVAL_SECONDS = 30;
    private static final TrackerHeartbeat instance = new TrackerHeartbeat();

    /**
     * The only thread any beat runs on, so two beats never run at the same time.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> beating;
    private volatile RoleInfo roleInfo;

    /**
     * One Runnable shared by sendHeartbeat and the periodic schedule; both paths end in beat.
     */
    private final Runnable beatTask = new Runnable() {
        @Override
        public void run() {
            beat();
        }
    };

    private TrackerHeartbeat() {
    }

    public static TrackerHeartbeat getInstance() {
        return instance;
    }

    /**
     * The role entered last, sent with each heartbeat.
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void sendHeartbeat() {
        // Runs once, as soon as the scheduler thread is free, whether or not start was called. If
        // a periodic beat is under way, this one queues behind it.
        scheduler.execute(beatTask);
    }

    /**
     * The first beat comes one interval after start; a second start while running does nothing.
     */
    public synchronized void start() {
        // beating is the running flag. synchronized keeps a concurrent start and stop from both
        // acting on the old value.
        if (beating != null) {
            return;
        }
        beating = scheduler.scheduleWithFixedDelay(beatTask, INTERVAL_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS);
        LogUtils.d("tracker heartbeat start");
    }

    public synchronized void stop() {
        if (beating == null) {
            return;
        }
        // cancel(false) lets a beat that is already posting finish and drops only later runs.
        // Clearing the field lets a later start schedule a fresh task.
        beating.cancel(false);
        beating = null;
        LogUtils.d("tracker heartbeat stop");
    }

    public synchronized boolean isRunning() {
        return beating != null;
    }

    private void beat() {
        Map<String, Object> body = new HashMap<>();
        body.put("app_id", AppParamsHelper.getInstance().getAppId());
        body.put("device_id", ZenvovelExtend.getDeviceId());
        // Read once per beat, so a role set mid-interval goes out with the next beat. It stays
        // null until setRoleInfo is first called.
        body.put("role_info", roleInfo);
        OkHttpUtil.postJsonSync(UrlHelper.heartbeat(), GsonHelper.getGson().toJson(body),
                ZenvovelTracker.getInstance().getCommonHeader(), new OkHttpUtil.HttpListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtils.d("heartbeat success:" + response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.d("heartbeat fail,code=" + code + ",msg=" + msg);
                        // Every failure's code is handed over, and checkTokenValid decides what it
                        // calls for; success only logs.
                        ZenvovelTracker.getInstance().checkTokenValid(code);
                    }
                }, 0);
    }
}
